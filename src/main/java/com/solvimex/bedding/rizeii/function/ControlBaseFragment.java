package com.solvimex.bedding.rizeii.function;

import android.content.Context;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

/**
 * A page of buttons, each carrying one operation code. On touch down the page sends the OR of the
 * codes of all its buttons held down; when the last one is released it sends 64 (stop).
 */
public abstract class ControlBaseFragment extends Fragment implements View.OnTouchListener {

    public interface OnFragmentInteractionListener {
        void onFragmentInteraction(int operation);
    }

    private final int[] buttonCodes;
    private OnFragmentInteractionListener listener;
    private int held;

    /**
     * @param buttonCodes pairs of a button's view id and its operation code
     */
    protected ControlBaseFragment(int layoutId, int[] buttonCodes) {
        super(layoutId);
        this.buttonCodes = buttonCodes;
    }

    @Override
    public void onAttach(@NonNull Context context) {
        super.onAttach(context);
        listener = (OnFragmentInteractionListener) context;
    }

    @Override
    public void onDetach() {
        super.onDetach();
        listener = null;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        for (int i = 0; i < buttonCodes.length; i += 2) {
            View button = view.findViewById(buttonCodes[i]);
            button.setTag(buttonCodes[i + 1]);
            button.setOnTouchListener(this);
        }
    }

    @Override
    public boolean onTouch(View button, MotionEvent event) {
        int code = (Integer) button.getTag();
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                button.setPressed(true);
                held |= code;
                listener.onFragmentInteraction(held);
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                button.setPressed(false);
                held &= ~code;
                if (held == 0) listener.onFragmentInteraction(64);
                break;
            default:
                break;
        }
        return true;
    }
}
