/*
 * Face status response that adds no fields to the inherited result code and message.
 */
package cn.com.chinatelecom.account.lib.base.entities;

public class FaceStatusModel extends BaseResModel {

}
