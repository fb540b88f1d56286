/*
 * Binds the massage layout's buttons to one-bit codes for ControlBaseFragment: pressing wave 1
 * sends 8192, and releasing the last held button sends 64.
 */
package com.solvimex.bedding.rizeii.function;

import com.solvimex.bedding.rizeii.R;

/**
 * The massage page: waves, stop and head and foot intensity.
 */
public class MassageFragment extends ControlBaseFragment {
    public MassageFragment() {
        super(R.layout.fragment_massage, new int[] {
                R.id.massage_wave_1, 8192, R.id.massage_wave_2, 16384,
                R.id.massage_wave_3, 32768, R.id.massage_stop, 262144,
                R.id.massage_head_up, 1048576, R.id.massage_head_down, 2097152,
                R.id.massage_foot_up, 4194304, R.id.massage_foot_down, 8388608});
    }
}
