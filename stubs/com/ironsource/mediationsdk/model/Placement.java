// Stand-in for the ironSource mediation SDK 6.7.8, an ad service that is not here: only the members the plug-in calls.
package com.ironsource.mediationsdk.model;

/**
 * Empty here, unlike ironSource's Placement, which holds a reward name and amount.
 */
public class Placement {
}
