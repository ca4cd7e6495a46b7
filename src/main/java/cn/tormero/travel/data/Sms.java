/*
 * Asks the API to send a verification code by SMS to a phone number, tagged with the app's
 * terminal type and the caller's SMS type.
 */
package cn.tormero.travel.data;

import cn.tormero.travel.config.API;
import cn.tormero.travel.config.Constant;
import cn.tormero.travel.entity.ResultInfo;
import cn.tormero.travel.utils.APIUtils;

import java.util.HashMap;

public class Sms {
	
	public int sendVerifyCode(int smsType, String phone){
		HashMap<String, Object> params=new HashMap<String, Object>();
		params.put("cmd", "sms.send.verifycode");
		params.put("terminaltype", Constant.APP_TERMINAL_TYPE);
		params.put("phone", phone);
		params.put("smstype", smsType);
		
		ResultInfo resultInfo = APIUtils.httpPost(API.URL, params);
		// Returns the server's status code, or 0 when httpPost gave no ResultInfo at all.
		if(resultInfo==null) return 0;
		else return resultInfo.code;
	}

}
