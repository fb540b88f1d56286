/*
 * Binds the remote layout's buttons to one-bit codes for ControlBaseFragment, so held buttons OR
 * together: head up with foot up sends 5. Stop, light and voice are codes too, passed to the
 * listener like the others.
 */
package com.solvimex.bedding.rizeii.function;

import com.solvimex.bedding.rizeii.R;

/**
 * The remote page: motors, stop, light, presets and voice.
 */
public class LiftRemoteFragment extends ControlBaseFragment {
    public LiftRemoteFragment() {
        super(R.layout.fragment_lift_remote, new int[] {
                R.id.remote_head_up, 1, R.id.remote_head_down, 2,
                R.id.remote_foot_up, 4, R.id.remote_foot_down, 8,
                R.id.remote_lumbar_up, 16, R.id.remote_lumbar_down, 32,
                R.id.remote_stop, 64, R.id.remote_light, 128,
                R.id.remote_zero_g, 256, R.id.remote_anti_snore, 512,
                R.id.remote_incline, 1024, R.id.remote_flat, 2048,
                R.id.remote_lounge, 4096, R.id.remote_voice, 524288});
    }
}
