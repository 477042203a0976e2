package com.example.rapid.arena;

/**
 * What the result screens of a through or a PK game tell their host.
 */
public class ThroughOrPkFragment {

    public interface FinishListener<T> {

        /** The pupil leaves the result: the host closes the game. */
        void onFinish();

        /** The result counted as a success for the host. */
        void onSuccess();
    }
}
