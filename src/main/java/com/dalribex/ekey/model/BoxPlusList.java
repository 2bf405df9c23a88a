/*
 * Serializable holders for a vehicle list: status and info strings plus a list of cars, each with
 * identifiers, a plate, a status text and its own list of buttons holding name, state, op_code and
 * alert.
 */
package com.dalribex.ekey.model;

import java.io.Serializable;
import java.util.List;

public class BoxPlusList implements Serializable {
    public String status;
    public String info;
    public List<BoxPlusCar> list;

    public static class BoxPlusCar implements Serializable {
        public String no;
        public String device_id;
        public String plate_no;//车牌
        public String title;
        public String boxplus_status;

        public List<ButtonS> buttons;

    }

    public static class ButtonS implements Serializable {
        public String name;
        public String state;
        public String op_code;
        public String alert;
    }
}
