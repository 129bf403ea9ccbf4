/*
 * Finds the current screen's position in its own list of screen class names by exact fully
 * qualified name; a name listed twice gives its first position.
 */
package com.mivorio.dev811354.app974117;

import java.util.Arrays;

public final class MenuActions
{
    private MenuActions()
    {
    }

    // The position of the activity's class among its activity classes, or -1.
    public static int getStartIndex(MivorioActivity activity)
    {
        return Arrays.asList(activity.getActivityClasses()).indexOf(activity.getClass().getName());
    }
}
