/*
 * Device list response whose detail list starts empty rather than null and is marked transient, so
 * serializers that honour that modifier skip it.
 */
package cn.com.chinatelecom.account.lib.base.entities;

import java.util.ArrayList;
import java.util.List;

public class UserDeviceInfoResModel extends BaseResModel {
    public transient List<UserDeviceInfo> detail = new ArrayList<UserDeviceInfo>();
}
