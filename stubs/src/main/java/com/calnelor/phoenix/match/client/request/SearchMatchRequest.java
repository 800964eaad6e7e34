// Stand-in for com.calnelor.phoenix.match.client.request.SearchMatchRequest from the phoenix match (配单) client jar: only the members PIM uses.
package com.calnelor.phoenix.match.client.request;

import lombok.Data;
import java.util.List;

@Data
public class SearchMatchRequest {
    private List<Long> ids;
    private Integer status;
}
