/*
 * Gson type token for BaseBean<UpdateInfo>; it keeps the generic argument so the data field is
 * parsed as UpdateInfo.
 */
package cn.lanveno.tcg.client.net;

import cn.lanveno.tcg.client.bean.BaseBean;
import cn.lanveno.tcg.client.bean.UpdateInfo;

import com.google.gson.reflect.TypeToken;

class UpdateBeanType extends TypeToken<BaseBean<UpdateInfo>> {
}
