// Stand-in for com.calnelor.phoenix.oss.Module from the phoenix OSS jar: the module folder a file key lives under.
package com.calnelor.phoenix.oss;

public enum Module {
    PURCHASER
}
