/*
 * Sets up a payment bridge for whichever platform the app runs on. The constructor calls initPay,
 * which builds a cppbridge, sets its network state to false, reads the platform id from it, and
 * passes that platform's item codes and per-item flag arrays to the matching setAppInfo call.
 */
package com.zentadex.yhssd;

import android.content.Context;

import com.zentadex.cppbridge.cppbridge;

public class payInit
{
	public payInit(Context context)
	{
		initPay(context);
	}
	
	/*** 支付包接入厂商区分 ****/
	private void initPay(Context context)
	{
		cppbridge pay = new cppbridge(context);
		// The network state is set through the class, not the instance, and before the platform
		// check, so it applies on every platform.
		cppbridge.setNetState(false);
		// Only SXYD, SXMM, SXWP, SXLT and SXZZ have a branch; any other platform leaves the bridge unconfigured.
		int sdkId = pay.getPlat();
		if(sdkId == cppbridge.platForm.sxyd)
		{
			// These three arrays are parallel: index i in each describes the same item, so all
			// must keep ten entries. Only the first item is enabled and not once-only, and the
			// other nine are the reverse.
			String[] eventValue = {"001", "001", "002", "003", "001", "002", "003", "001", "002", "004"};
			boolean[] Enable = {true, false, false, false, false, false, false, false, false, false};
			boolean[] Once = {false, true, true, true, true, true, true, true, true, true};
			pay.setAppInfoSXYD(0, eventValue, Enable, Once);
		}		
		else if(sdkId == cppbridge.platForm.sxmm)
		{
			// The same parallel layout applies here, with five codes and five entries in each flag
			// array.
			pay.setAppInfoSXMM("YOUR_MM_APP_ID", "YOUR_MM_APP_KEY", 0, new String[]{"30000819231000", "30000819231001", "30000819231002", "30000819231003", "30000819231004"}, new boolean[]{true, false, false, false, false}, new boolean[]{false, true, true, true, true});
		}
		else if(sdkId == cppbridge.platForm.sxwp)
		{
			String[] tipsInfo = {"资费6元，购买关卡激活，激活后续所有关卡，精彩继续",
					"资费4元，购买复活，复活主角，继续游戏", "资费2元，购买资源包A，可获得炸弹道具1个，锤子道具1个，冰冻道具1个",
					"资费4元，购买资源包B，可获得炸弹道具3个，锤子道具3个，冰冻道具3个",
					"资费6元，购买资源包C，可获得炸弹道具5个，锤子道具5个，冰冻道具5个",
					"资费8元，购买资源包D，可获得炸弹道具10个，锤子道具10个，冰冻道具10个",
					"资费10元，购买资源包E，可获得炸弹道具15个，锤子道具15个，冰冻道具15个",
					"资费12元，购买资源包F，可获得炸弹道具30个，锤子道具30个，冰冻道具30个"};

			// Each entry lines up by index with tipsInfo and the flag arrays, so the 6-yuan tip at
			// index 0 belongs to "0007".
			String[] items = {"0007", "0008", "0001", "0002", "0003", "0004", "0005", "0006"};
			boolean[] bModPrice = {true, false, false, false, false, false, false, false}; // 费用是否修改
			boolean[] bMaxPer = {false, true, true, true, true, true, true, true};
			pay.setAppInfoSXWP(0, tipsInfo, items, bModPrice, bMaxPer);
		}
		else if(sdkId == cppbridge.platForm.sxlt)
		{
			// 计费参数只声明，不传给支付接口
			String[] lp_txt = {"关卡激活", "金币10000"}; // 商品名称
			String[] lp_id = {"140220024707", "140220024708"}; // 购买商品 id
			String[] lp_key = {"YOUR_PAY_KEY_1", "YOUR_PAY_KEY_2"}; // 购买商品key
			int[] mPrice = {5, 1}; // 商品价格
			boolean[] bModPrice = {false, true}; // 是否修改商品价格
			boolean[] Enable = {true, false}; // 是否支持计费点
		}
		else if(sdkId == cppbridge.platForm.sxzz)
		{
			// Each array has one entry, describing a single item.
			pay.setAppInfoSXZZ(0, "1066638876", 5, new String[]{"YC"}, new String[]{"xt_oNE_S"}, new boolean[]{true}, new boolean[]{false});
		}
	}
}
