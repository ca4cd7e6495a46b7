/*
 * Lists a user's messages page by page and marks single messages as read through the API. getList
 * always sends size and page, and adds filters only when a Query is given and its values are
 * positive.
 */
package cn.tormero.travel.data.message;

import cn.tormero.travel.config.API;
import cn.tormero.travel.data.Helper;
import cn.tormero.travel.entity.ListInfo;
import cn.tormero.travel.entity.QueryInfo;
import cn.tormero.travel.entity.ResultInfo;
import cn.tormero.travel.entity.message.MessageInfo;
import cn.tormero.travel.entity.message.MessageQuery;
import cn.tormero.travel.utils.APIUtils;

import java.util.HashMap;

public class Message {
	
	public ListInfo<MessageInfo> getList(QueryInfo<MessageQuery> queryInfo){
		HashMap<String, Object> params = new HashMap<String, Object>();
		params.put("cmd", "message.list");
		// Paging is always sent, so the caller must set size and page even when Query is null.
		params.put("size", queryInfo.size);
		params.put("page", queryInfo.page);
		if (queryInfo.Query != null) {
			// A userId or messageType of 0 or less means "no filter" and is left out of the
			// request.
			if(queryInfo.Query.userId>0) 
				params.put("userid", queryInfo.Query.userId);
			if(queryInfo.Query.messageType>0) 
				params.put("messagetype", queryInfo.Query.messageType);
		}
		
		ResultInfo resultInfo = APIUtils.httpPost(API.URL, params);
		return Helper.getListInfo(resultInfo, MessageInfo.class);
	}
	
	/**
	 * True only when APIUtils.isSuccess accepts the reply; a missing reply gives false as well.
	 */
	public boolean setRead(int userId, int messageId){
		HashMap<String, Object> params = new HashMap<String, Object>();
		params.put("cmd", "message.read");
		params.put("userid", userId);
		params.put("messageid", messageId);

		ResultInfo resultInfo = APIUtils.httpPost(API.URL, params);
		return APIUtils.isSuccess(resultInfo);
	}

}
