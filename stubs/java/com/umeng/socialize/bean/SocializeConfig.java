/* Stand-in for the Umeng social SDK's SocializeConfig (a share service's settings and listeners); nothing registers listeners here. */
package com.umeng.socialize.bean;

public class SocializeConfig {
    /**
     * Drops the registered listeners: there are none.
     */
    public void cleanListeners() {
    }
}
