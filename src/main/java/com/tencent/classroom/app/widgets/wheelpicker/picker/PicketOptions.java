/*
 * Immutable pair of WheelPicker flags built through a Builder; the private constructor makes
 * Builder.build the only way to get an instance, and flags left unset on the builder stay false.
 */
package com.tencent.classroom.app.widgets.wheelpicker.picker;

/**
 * Options of a WheelPicker. Both default to false.
 */
public class PicketOptions {

    /**
     * A selection in one column resets and reloads the columns after it.
     */
    private final boolean linkage;
    /**
     * All columns get the same width.
     */
    private final boolean dividedEqually;

    private PicketOptions(Builder builder) {
        this.linkage = builder.linkage;
        this.dividedEqually = builder.dividedEqually;
    }

    public boolean isLinkage() {
        return linkage;
    }

    public boolean isDividedEqually() {
        return dividedEqually;
    }

    public static class Builder {
        private boolean linkage;
        private boolean dividedEqually;

        public Builder linkage(boolean linkage) {
            this.linkage = linkage;
            return this;
        }

        public Builder dividedEqually(boolean dividedEqually) {
            this.dividedEqually = dividedEqually;
            return this;
        }

        /**
         * Each build copies the builder's current values, so one builder can make several option
         * objects, and later setter calls do not change ones already built.
         */
        public PicketOptions build() {
            return new PicketOptions(this);
        }
    }
}
