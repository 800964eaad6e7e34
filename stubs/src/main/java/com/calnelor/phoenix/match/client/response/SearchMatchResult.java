// Stand-in for com.calnelor.phoenix.match.client.response.SearchMatchResult from the phoenix match (配单) client jar: only the members PIM uses.
package com.calnelor.phoenix.match.client.response;

import lombok.Data;
import java.util.List;

@Data
public class SearchMatchResult {
    private List<com.calnelor.phoenix.match.client.model.match.MatchRelationVO> matchRelationList;
}
