/*
 * Keeps one Boolean flag, starting false, that every instance of this Spring bean shares, sets and
 * reads.
 */
package com.calnelor.janus.message.localCache;

import org.springframework.stereotype.Component;

@Component
public class BackupMqEnabledCache {

    /**
     * Static and volatile, so all instances share the flag and each read sees the latest write
     * from any thread.
     */
    private volatile static Boolean isEnabled = false;

    /**
     * Stores the argument as given, so passing null makes isEnabled() return null.
     */
    public void setIsEnabled(Boolean isEnabled){this.isEnabled=isEnabled;}

    public Boolean isEnabled(){return this.isEnabled;}
}
