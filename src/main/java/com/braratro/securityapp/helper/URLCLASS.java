/*
 * Holds one public static base URL that is not final, so any code can reassign it.
 */
package com.braratro.securityapp.helper;

public class URLCLASS {

    public static String MAIN_URL = "http://api.example/subdomain/BeaconLoyal/webservice_merchants/";
}
