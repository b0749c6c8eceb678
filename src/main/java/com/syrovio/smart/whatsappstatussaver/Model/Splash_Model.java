/*
 * Plain public fields whose names must match the answer's JSON keys exactly, case included,
 * because Gson binds by field name.
 */
package com.syrovio.smart.whatsappstatussaver.Model;

import java.util.List;

// The settings answer of the splash endpoint, read with Gson.
public class Splash_Model {
    public String Version, inactive_all, top, bottom, change_type, view_cnt, view_click, Date;
    /**
     * Stays null when the answer has no Data key.
     */
    public List<Ads> Data;

    public static class Ads {
        public String ads_title, ads_id, ads_code, account_id, account_holder, type, type_id, is_payable;
    }
}
