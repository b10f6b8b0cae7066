/*
 * Holds the fixed schedule used in mode "ss", on at 19:00 and off at 07:00, plus the notification
 * id.
 */
package com.app.utility.screen;

class GlobalConst {
    static int houron=19;
    static int houroff=7;
    static int minuteon=0;
    static int minuteoff=0;
    static int hourmanuallyoff=0;
    static int minutemanuallyoff=0;
    public static int NOTIFICATION_ID = 125;
}
