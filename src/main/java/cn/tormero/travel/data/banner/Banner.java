/*
 * Loads banners from the API: either one banner by its id or the list of active banners for the
 * app's ad media type. Both go through Helper, so a failed call yields null.
 */
package cn.tormero.travel.data.banner;

import cn.tormero.travel.config.API;
import cn.tormero.travel.config.Constant;
import cn.tormero.travel.data.Helper;
import cn.tormero.travel.entity.ListInfo;
import cn.tormero.travel.entity.ResultInfo;
import cn.tormero.travel.entity.banner.BannerInfo;
import cn.tormero.travel.utils.APIUtils;

import java.util.HashMap;

public class Banner {
	
	public BannerInfo getBannerInfo(int bannerId){
		HashMap<String, Object> params = new HashMap<String, Object>();
		params.put("cmd", "banner.get");
		params.put("bannerid", bannerId);
		
		ResultInfo resultInfo = APIUtils.httpPost(API.URL, params);
		return Helper.getDataInfo(resultInfo, BannerInfo.class);
	}
	
	public ListInfo<BannerInfo> getList(){
		HashMap<String, Object> params = new HashMap<String, Object>();
		params.put("cmd", "banner.list");
		// The media type is sent as a string, not an int, unlike bannerid above.
		params.put("mediatype", Integer.toString(Constant.AD_MEDIA_TYPE));
		params.put("active", "1");// 激活状态
		
		ResultInfo resultInfo = APIUtils.httpPost(API.URL, params);
		// Paging fields in the reply fill the ListInfo; no page or size is sent in the request.
		return Helper.getListInfo(resultInfo, BannerInfo.class);
	}

}
