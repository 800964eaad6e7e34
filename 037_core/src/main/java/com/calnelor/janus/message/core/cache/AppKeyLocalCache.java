/*
 * Holds the set of valid app keys and a map from each app key to its AppToken, both in static
 * fields shared across instances. initAll first asks appTokenService to create all rate limiters,
 * then rebuilds both structures from the valid tokens. refresh simply repeats that.
 */
package com.calnelor.janus.message.core.cache;

import com.calnelor.janus.message.core.service.IAppTokenService;
import com.calnelor.janus.message.core.service.IPubService;
import com.calnelor.janus.message.core.service.ISubscriptionTagService;
import com.calnelor.janus.message.entity.AppToken;

import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.stream.Collectors;

import org.apache.commons.collections.CollectionUtils;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

@Component
public class AppKeyLocalCache {


    @Autowired
    private IPubService pubService;

    @Autowired
    private ISubscriptionTagService subscriptionTagService;

    @Autowired
    private IAppTokenService appTokenService;

    /**
     * Within this class it is only replaced as a whole by initAll, so readers see either the old
     * map or the new complete one.
     */
    public static Map<String, AppToken> appKey2AppToken = new ConcurrentHashMap<>();

    public static Set<String> appKeys = new HashSet<>();


    public void initAll() {
        // New contents are built in local variables and assigned only at the end, so lookups made
        // during a rebuild keep answering from the previous data.
        Map<String, AppToken> appKey2AppTokenTemp = new ConcurrentHashMap<>();
        Set<String> appKeysTemp = new HashSet<>();
        appTokenService.createAllRateLimiters();
        List<AppToken> appTokens = appTokenService.findAllValid();
        // With no valid tokens, both caches become empty.
        if (CollectionUtils.isNotEmpty(appTokens)) {
            appKeysTemp = appTokens.stream().map(a -> a.getAppKey()).collect(Collectors.toSet());
            // Two valid tokens with the same app key make Collectors.toMap throw
            // IllegalStateException, which leaves the previous caches in place.
            appKey2AppTokenTemp  = appTokens.stream().collect(Collectors.toMap(AppToken::getAppKey, a -> a));
        }
        appKeys = appKeysTemp;
        appKey2AppToken = appKey2AppTokenTemp;
    }

    public void refresh() {
        initAll();
    }

    /**
     * Exact, case-sensitive membership test.
     */
    public boolean checkHashAppKey(String appKey) {
        return appKeys.contains(appKey);
    }

    public AppToken getByAppKey(String appKey) {
        return appKey2AppToken.get(appKey);
    }
}
