/*
 * Forest client that posts a MessageInfo as JSON to a tenant's inbox endpoint on the
 * monkeyKingAddress host, with appId in the query string and a two-second timeout; the reply is
 * read as Result<String>.
 */
package com.calnelor.janus.message.core.restservice;

import com.dtflys.forest.annotation.BaseRequest;
import com.dtflys.forest.annotation.JSONBody;
import com.dtflys.forest.annotation.Post;
import com.dtflys.forest.annotation.Var;
import com.calnelor.monkeyking.dto.old.MessageInfo;
import com.calnelor.monkeyking.entity.Result;

@BaseRequest(baseURL = "${monkeyKingAddress}")
public interface IMonkeyKingService {
    @Post(url = "/${tenantId}/message/v1/mkm/inbox?appId=${appId}", timeout = 2000)
    Result<String> sendInboxMsg(@Var("tenantId") String tenantId, @JSONBody MessageInfo messageInfo,@Var("appId")  Long appId);

}
