/*
 * Holds the single VehicleTrackerManager, created when this class is first initialized.
 */
package com.ellaza.hamster.core;

final class VehicleTrackerHolder {

    static final VehicleTrackerManager instance;

    static {
        instance = new VehicleTrackerManager();
    }

    private VehicleTrackerHolder() {
    }

}
