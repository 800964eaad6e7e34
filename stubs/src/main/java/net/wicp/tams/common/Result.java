// Stand-in for net.wicp.tams.common.Result (net.wicp.tams:common, not served): success flag and message of an operation.
package net.wicp.tams.common;

import lombok.AllArgsConstructor;
import lombok.Data;
import lombok.NoArgsConstructor;

@Data
@NoArgsConstructor
@AllArgsConstructor
public class Result {
    private boolean suc;
    private String message;
}
