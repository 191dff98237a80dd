package cn.com.chinatelecom.account.lib.base.entities;

/**
 * Numeric fields default to 0 when they are not filled in. That lies outside the listed status and
 * gender codes and can be told apart from a real value.
 */
public class QueryUserInfoResult extends BaseResModel {

	/**
	 * 用户ID
	 */
	public long userId;

	/**
	 * 产品唯一标示
	 */
	public String productUid;

	/**
	 * 用户登录名
	 */
	public String userName;

	/**
	 * 用户子账号
	 */
	public String pUserId;

	/**
	 * 用户类型
	 */
	public int userType;

	/**
	 * 用户名称
	 */
	public String nickName;

	/**
	 * 用户昵称
	 */
	public String zhUserName;

	/**
	 * 用户图标
	 * 160 * 160
	 */
	public String userIconUrl;

	/**
	 * 用户图标
	 * 100 * 100
	 */
	public String userIconUrl2;

	/**
	 * 用户图标
	 * 40 * 40
	 */
	public String userIconUrl3;

	/**
	 * 用户生日
	 */
	public String birthday;

	/**
	 * 省
	 */
	public String province;

	/**
	 * 城市
	 */
	public String city;

	/**
	 * 用户地址
	 */
	public String address;

	/**
	 * 邮件详情
	 */
	public String mail;

	/**
	 * 邮箱列表 多个使用分号分隔
	 */
	public String emailList;

	/**
	 * 邮箱名称
	 */
	public String emailName;

	/**
	 * qq号码
	 */
	public String qq;

	/**
	 * 职业
	 */
	public String position;

	/**
	 *  见面介绍
	 */
	public String intro;

	/**
	 * 用户账号状态
	 * 1:表示正常可用,2:表示实名认证,3:未发激活邮件,4:发了激活邮件未激活5:未激活有效期已过，需要重发激活邮件，6：已注销,7：黑名单
	 */
	public int status;

	/**
	 * 性别
	 * 1 表示男
	 * 2 表示女
	 * 3 表示未知
	 */

	public int gender;

	/**
	 * 用户的别名
	 */
	public String aliasName;

	/**
	 * 手机号列表
	 * 多个使用分号分隔，这里使用别名
	 */
	public String mobileList;

	/**
	 * 手机号名称
	 */
	public String mobileName;

}
