/*
 * Handles the SCI EAB layer's responses to application requests: creating, renaming and deleting
 * groups; adding, moving and removing contacts; editing custom contacts and the user's own
 * profile; and queries and searches. Each handler takes a native buffer ID and returns 1 without
 * broadcasting when it is zero. It reads fields with SciXBuffer and updates the group, mapping,
 * contact and stranger tables and EabManager's counts and states as the response requires. It then
 * sends a local broadcast on EabCallbacks.context with a result code, 0 on success and usually 1
 * for an error response, and deletes the buffers it read. Single-contact query results are written
 * at once; multi-contact results go to a shared background executor.
 */
package com.huawei.rcs.eab;

import android.content.ContentValues;
import android.content.Intent;
import android.support.v4.content.LocalBroadcastManager;
import android.text.TextUtils;

import com.huawei.rcs.log.LogApi;
import com.huawei.sci.SciEabCb;
import com.huawei.sci.SciXBuffer;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * The implementation of request callback
 *
 */
final class RequestCallbackImpl implements SciEabCb.RequestCallback {

	/**
	 * The executor is static, so all instances share one worker thread. Batch updates from
	 * successive query responses therefore run one after another in submission order. Nothing here
	 * ever shuts it down.
	 */
	private static final ExecutorService BATCH_EXECUTOR = Executors.newSingleThreadExecutor();

	/**
	 * Splits count member sub-buffers into changed contacts and failed URIs. An entry whose result
	 * code equals SEARCH_EAB_PEER_INFO_CHANGE is parsed fully in mode 0 and marked enterprise,
	 * non-stranger and time-stamped; any other entry contributes only its URI. Both kinds get
	 * state 2 in EabManager right away, before the database write. Sub-buffers are deleted here
	 * but the list buffer is not. sciEabCbQueryEabRsp deletes that buffer after this returns, and
	 * the queued task does not depend on it because it holds only parsed objects and strings.
	 */
	private int updateBatchContacts(int count, int buffer_id) {
		LogApi.i("EAB_SciEabCbImpl", "updateBatchContactInfo");
		List contacts = new ArrayList();
		List failedUris = new ArrayList();
		EabContact contact = null;
		for (int index = 0; index < count; index++) {
			int member_buffer_id = (int) SciXBuffer.XBufGetNextUlong(buffer_id);
			String result_code = SciXBuffer.XBufGetFiledStrX(member_buffer_id, SciEabCb.EN_EAB_NTY_PARA_RESULT_CODE, 0, null);
			String contact_uri = SciXBuffer.XBufGetFiledStrX(member_buffer_id, SciEabCb.EN_EAB_NTY_PARA_URI, 0, null);
			// A missing result code is treated as SEARCH_EAB_PEER_INFO_FAILED, so the entry goes
			// to failedUris.
			if (result_code == null) {
				result_code = SciEabCb.SEARCH_EAB_PEER_INFO_FAILED;
			}
			LogApi.i("EAB_SciEabCbImpl", "updateBatchContactInfo contact_uri : " + contact_uri);
			LogApi.i("EAB_SciEabCbImpl", "updateBatchContactInfo result_code : " + result_code);
			if (result_code.equals(SciEabCb.SEARCH_EAB_PEER_INFO_CHANGE)) {
				contact = parseContact(member_buffer_id, 0);
				contact.setTimeStamp(EabGroupMapping.currentTimeStamp());
				contact.setContactType(EabApi.CONTACT_TYPE_ENTERPRISE);
				contact.setIsStranger(false);
				// The state key here is contact.getUri(). parseContact fills that from the URI
				// field only when capability is enabled and from the service number otherwise,
				// while the failure branch keys by the raw URI field.
				EabManager.setState(contact.getUri(), 2);
				contacts.add(contact);
			} else {
				failedUris.add(contact_uri);
				EabManager.setState(contact_uri, 2);
			}
			// delete big data
			SciXBuffer.XBufDelete(member_buffer_id);
		}
		// The write runs on a shared single-thread executor, so this returns before the rows are
		// stored and the caller's broadcast can go out first; the lists are handed over by
		// reference.
		UpdateBatchTask task = new UpdateBatchTask(contacts, failedUris);
		BATCH_EXECUTOR.submit(task);
		return 0;
	}

	/**
	 * Builds a custom-type contact from the basic field set: names, URI, work and company details,
	 * phones, fax, extension, email, postal fields, display name and description. Unlike
	 * parseContact, it reads no account, service number, signature, etag or extended fields, and
	 * the URI always comes from the buffer's URI field. It does not delete the buffer; callers do
	 * that.
	 */
	private static EabContact parseBasicContact(long member_buffer_id) {
		EabContact contact = new EabContact();
		String name = SciXBuffer.XBufGetFiledStrX(member_buffer_id, SciEabCb.EN_EAB_NTY_PARA_NAME, 0, null);
		String native_name = SciXBuffer.XBufGetFiledStrX(member_buffer_id, SciEabCb.EN_EAB_NTY_PARA_NATIVE_NAME, 0, null);
		String contact_uri = SciXBuffer.XBufGetFiledStrX(member_buffer_id, SciEabCb.EN_EAB_NTY_PARA_URI, 0, null);
		String work_id = SciXBuffer.XBufGetFiledStrX(member_buffer_id, SciEabCb.EN_EAB_NTY_PARA_WORK_ID, 0, null);
		String gender = SciXBuffer.XBufGetFiledStrX(member_buffer_id, SciEabCb.EN_EAB_NTY_PARA_GENDER, 0, null);
		String position = SciXBuffer.XBufGetFiledStrX(member_buffer_id, SciEabCb.EN_EAB_NTY_PARA_TITLE, 0, null);
		String company_name = SciXBuffer.XBufGetFiledStrX(member_buffer_id, SciEabCb.EN_EAB_NTY_PARA_COMPANY, 0, null);
		String department = SciXBuffer.XBufGetFiledStrX(member_buffer_id, SciEabCb.EN_EAB_NTY_PARA_DEPARTMENT, 0, null);
		String mobile_phone = SciXBuffer.XBufGetFiledStrX(member_buffer_id, SciEabCb.EN_EAB_NTY_PARA_MOBILEPHONE, 0, null);
		String fixed_phone = SciXBuffer.XBufGetFiledStrX(member_buffer_id, SciEabCb.EN_EAB_NTY_PARA_FIXEDPHONE, 0, null);

		String other_phone = SciXBuffer.XBufGetFiledStrX(member_buffer_id, SciEabCb.EN_EAB_NTY_PARA_OHTERPHONE, 0, null);

		String fax = SciXBuffer.XBufGetFiledStrX(member_buffer_id, SciEabCb.EN_EAB_NTY_PARA_FAX, 0, null);
		String extension = SciXBuffer.XBufGetFiledStrX(member_buffer_id, SciEabCb.EN_EAB_NTY_PARA_EXTENSION, 0, null);
		String email = SciXBuffer.XBufGetFiledStrX(member_buffer_id, SciEabCb.EN_EAB_NTY_PARA_EMAIL, 0, null);
		String zipcode = SciXBuffer.XBufGetFiledStrX(member_buffer_id, SciEabCb.EN_EAB_NTY_PARA_ZIPCODE, 0, null);
		String address = SciXBuffer.XBufGetFiledStrX(member_buffer_id, SciEabCb.EN_EAB_NTY_PARA_ADDRESS, 0, null);
		String displayName = SciXBuffer.XBufGetFiledStrX(member_buffer_id, SciEabCb.EN_EAB_NTY_PARA_DISPLAY_NAME, 0, null);
		String description = SciXBuffer.XBufGetFiledStrX(member_buffer_id, SciEabCb.EN_EAB_NTY_PARA_DESCRIPTION, 0, null);
		contact.setContactType(EabApi.CONTACT_TYPE_CUSTOM);
		contact.setName(name);
		contact.setNativeName(native_name);
		contact.setUri(contact_uri);
		contact.setWorkId(work_id);
		contact.setGender(gender);
		contact.setTitle(position);
		contact.setCompany(company_name);
		contact.setDepartment(department);
		contact.setMobilePhone(mobile_phone);
		contact.setFixedPhone(fixed_phone);
		contact.setOtherPhone(other_phone);
		contact.setFax(fax);
		contact.setExtension(extension);
		contact.setEmail(email);
		contact.setZipcode(zipcode);
		contact.setAddress(address);
		contact.setDisplayName(displayName);
		contact.setDescription(description);

		// Same sort-key rule as elsewhere: a pinyin of "lisi" gives "L", and a null or empty
		// pinyin leaves the sort key unset. The contact is always marked as not a stranger.
		String pinyin = EabGroupMapping.toPinyin(name);
		contact.setPinYin(pinyin);
		if (pinyin != null && pinyin.length() != 0) {
			contact.setSortkey(String.valueOf(EabGroupMapping.capitalize(pinyin).charAt(0)).toUpperCase());
		}
		contact.setIsStranger(false);
		return contact;
	}

	/**
	 * <p>
	 * 解析输入的缓冲区数据,生成联系人
	 * 
	 * @param member_buffer_id
	 *            联系人缓存区
	 * @param mode
	 *            0:解析获取个人资料，1：解析查找个人资料
	 * @return 联系人
	 */
	private static EabContact parseContact(long member_buffer_id, int mode) {
		// No contact type is set here. updateBatchContacts, the two single-contact helpers and the
		// search handler set it after parsing, while sciEabCbModifyPrvEabRsp leaves it unset.
		EabContact contact = new EabContact();
		String name = SciXBuffer.XBufGetFiledStrX(member_buffer_id, SciEabCb.EN_EAB_NTY_PARA_NAME, 0, null);
		String native_name = SciXBuffer.XBufGetFiledStrX(member_buffer_id, SciEabCb.EN_EAB_NTY_PARA_NATIVE_NAME, 0, null);
		String account = SciXBuffer.XBufGetFiledStrX(member_buffer_id, SciEabCb.EN_EAB_NTY_PARA_ACCOUNT, 0, null);
		String service_number = SciXBuffer.XBufGetFiledStrX(member_buffer_id, SciEabCb.EN_EAB_NTY_PARA_SERVICE_NUMBER, 0, null);
		String contact_uri = SciXBuffer.XBufGetFiledStrX(member_buffer_id, SciEabCb.EN_EAB_NTY_PARA_URI, 0, null);
		String work_id = SciXBuffer.XBufGetFiledStrX(member_buffer_id, SciEabCb.EN_EAB_NTY_PARA_WORK_ID, 0, null);
		String gender = SciXBuffer.XBufGetFiledStrX(member_buffer_id, SciEabCb.EN_EAB_NTY_PARA_GENDER, 0, null);
		String position = SciXBuffer.XBufGetFiledStrX(member_buffer_id, SciEabCb.EN_EAB_NTY_PARA_TITLE, 0, null);
		String company_name = SciXBuffer.XBufGetFiledStrX(member_buffer_id, SciEabCb.EN_EAB_NTY_PARA_COMPANY, 0, null);
		String department = SciXBuffer.XBufGetFiledStrX(member_buffer_id, SciEabCb.EN_EAB_NTY_PARA_DEPARTMENT, 0, null);
		String mobile_phone = SciXBuffer.XBufGetFiledStrX(member_buffer_id, SciEabCb.EN_EAB_NTY_PARA_MOBILEPHONE, 0, null);
		String fixed_phone = SciXBuffer.XBufGetFiledStrX(member_buffer_id, SciEabCb.EN_EAB_NTY_PARA_FIXEDPHONE, 0, null);
		String other_phone = SciXBuffer.XBufGetFiledStrX(member_buffer_id, SciEabCb.EN_EAB_NTY_PARA_OHTERPHONE, 0, null);
		String fax = SciXBuffer.XBufGetFiledStrX(member_buffer_id, SciEabCb.EN_EAB_NTY_PARA_FAX, 0, null);
		String extension = SciXBuffer.XBufGetFiledStrX(member_buffer_id, SciEabCb.EN_EAB_NTY_PARA_EXTENSION, 0, null);
		String email = SciXBuffer.XBufGetFiledStrX(member_buffer_id, SciEabCb.EN_EAB_NTY_PARA_EMAIL, 0, null);
		String zipcode = SciXBuffer.XBufGetFiledStrX(member_buffer_id, SciEabCb.EN_EAB_NTY_PARA_ZIPCODE, 0, null);
		String address = SciXBuffer.XBufGetFiledStrX(member_buffer_id, SciEabCb.EN_EAB_NTY_PARA_ADDRESS, 0, null);
		String signature = SciXBuffer.XBufGetFiledStrX(member_buffer_id, SciEabCb.EN_EAB_NTY_PARA_SIGNATURE, 0, null);
		String displayName = SciXBuffer.XBufGetFiledStrX(member_buffer_id, SciEabCb.EN_EAB_NTY_PARA_DISPLAY_NAME, 0, null);
		String description = SciXBuffer.XBufGetFiledStrX(member_buffer_id, SciEabCb.EN_EAB_NTY_PARA_DESCRIPTION, 0, null);
		String etag = SciXBuffer.XBufGetFiledStrX(member_buffer_id, SciEabCb.EN_EAB_NTY_PARA_ETAGS, 0, null);
		// 扩展字段
		String homePhone = SciXBuffer.XBufGetFiledStrX(member_buffer_id, SciEabCb.EN_EAB_NTY_PARA_HOMEPHONE, 0, null);
		String pocNum = SciXBuffer.XBufGetFiledStrX(member_buffer_id, SciEabCb.EN_EAB_NTY_PARA_POC_NUM, 0, null);
		String msgNum = SciXBuffer.XBufGetFiledStrX(member_buffer_id, SciEabCb.EN_EAB_NTY_PARA_MSG_NUM, 0, null);
		String autoTel = SciXBuffer.XBufGetFiledStrX(member_buffer_id, SciEabCb.EN_EAB_NTY_PARA_ATUO_TEL, 0, null);
		String officeTel = SciXBuffer.XBufGetFiledStrX(member_buffer_id, SciEabCb.EN_EAB_NTY_PARA_OFFICE_TEL, 0, null);
		String homeTel = SciXBuffer.XBufGetFiledStrX(member_buffer_id, SciEabCb.EN_EAB_NTY_PARA_HOMEPHONE, 0, null);
		String secondHomeTel = SciXBuffer.XBufGetFiledStrX(member_buffer_id, SciEabCb.EN_EAB_NTY_PARA_SENCOND_HOME_TEL, 0, null);
		String secondOfficeTel = SciXBuffer.XBufGetFiledStrX(member_buffer_id, SciEabCb.EN_EAB_NTY_PARA_SENCOND_OFFICE_TEL, 0, null);
		String secondMobileTel = SciXBuffer.XBufGetFiledStrX(member_buffer_id, SciEabCb.EN_EAB_NTY_PARA_SENCOND_MOBILE_TEL, 0, null);
		String homeAddress = SciXBuffer.XBufGetFiledStrX(member_buffer_id, SciEabCb.EN_EAB_NTY_PARA_HOME_ADDRESS, 0, null);
		String officeAddress = SciXBuffer.XBufGetFiledStrX(member_buffer_id, SciEabCb.EN_EAB_NTY_PARA_OFFICE_ADDRESS, 0, null);
		String otherAddress = SciXBuffer.XBufGetFiledStrX(member_buffer_id, SciEabCb.EN_EAB_NTY_PARA_OTHER_ADDRESS, 0, null);
		String age = SciXBuffer.XBufGetFiledStrX(member_buffer_id, SciEabCb.EN_EAB_NTY_PARA_AGE, 0, null);
		String birthday = SciXBuffer.XBufGetFiledStrX(member_buffer_id, SciEabCb.EN_EAB_NTY_PARA_BIRTHDAY, 0, null);
		String interest = SciXBuffer.XBufGetFiledStrX(member_buffer_id, SciEabCb.EN_EAB_NTY_PARA_INTEREST, 0, null);
		String country = SciXBuffer.XBufGetFiledStrX(member_buffer_id, SciEabCb.EN_EAB_NTY_PARA_COUNTRY, 0, null);
		String zone = SciXBuffer.XBufGetFiledStrX(member_buffer_id, SciEabCb.EN_EAB_NTY_PARA_ZONE, 0, null);
		String city = SciXBuffer.XBufGetFiledStrX(member_buffer_id, SciEabCb.EN_EAB_NTY_PARA_CITY, 0, null);

		contact.setName(name);
		contact.setNativeName(native_name);
		contact.setServiceNumber(service_number);

		// With capability enabled, the account read from the buffer is replaced by one derived
		// from the URI through EabManager.getAccountFromUri. Otherwise the buffer's account field
		// is stored as read.
		if (EabManager.isCapabilityEnabled()) {
			EabManager.getInstance();
			account = EabManager.getAccountFromUri(contact_uri);
			contact.setAccount(account);
		} else {
			contact.setAccount(account);
		}

		// The stored URI is the buffer's URI field only for mode 0 with capability enabled; in
		// every other case it is the service number. Search results parsed in mode 1 therefore
		// always use the service number, and so does mode 0 when capability is off.
		if (EabManager.isCapabilityEnabled() && mode == 0) {
			contact.setUri(contact_uri);
		} else {
			contact.setUri(service_number);
		}
		contact.setWorkId(work_id);
		contact.setGender(gender);
		contact.setTitle(position);
		contact.setCompany(company_name);
		contact.setDepartment(department);
		contact.setMobilePhone(mobile_phone);
		contact.setFixedPhone(fixed_phone);
		contact.setOtherPhone(other_phone);
		contact.setFax(fax);
		contact.setExtension(extension);
		contact.setEmail(email);
		contact.setZipcode(zipcode);
		contact.setAddress(address);
		contact.setSignature(signature);
		contact.setDisplayName(displayName);
		contact.setDescription(description);
		contact.setEtag(etag);

		contact.setHomePhone(homePhone);
		contact.setPocNum(pocNum);
		contact.setMsgNum(msgNum);
		contact.setAutoTel(autoTel);
		contact.setOfficeTel(officeTel);
		contact.setHomeTel(homeTel);
		contact.setSecondHomeTel(secondHomeTel);
		contact.setSecondOfficeTel(secondOfficeTel);
		contact.setSecondMobileTel(secondMobileTel);
		contact.setHomeAddress(homeAddress);
		contact.setOfficeAddress(officeAddress);
		contact.setOtherAddress(otherAddress);
		contact.setBirthday(birthday);
		contact.setInterest(interest);
		contact.setCountry(country);
		contact.setZone(zone);
		contact.setCity(city);
		// Age is kept only when the string is non-empty. Integer.parseInt throws
		// NumberFormatException for a non-numeric value, and that exception propagates out of this
		// method and the calling handler.
		if (age != null && age.length() != 0) {
			int ageI = Integer.parseInt(age);
			contact.setAge(ageI);
		}
		// 获取name的拼音
		String pinyin = EabGroupMapping.toPinyin(name);
		contact.setPinYin(pinyin);
		// set sortkey
		if (pinyin != null && pinyin.length() != 0) {
			contact.setSortkey(String.valueOf(EabGroupMapping.capitalize(pinyin).charAt(0)).toUpperCase());
		}
		return contact;
	}

	/**
	 * <p>
	 * 增加群组错误响应
	 * <p>
	 * 该接口用于请求创建群组发生失败的返回操作，通知创建者
	 * 
	 * @param zBufId
	 *            错误代码的缓冲区，该缓冲区包含的有群组名字
	 * @return 0：成功， 非0失败
	 */
	@Override
	public int sciEabCbAddGroupErrRsp(long zBufId) {
		if (0 == zBufId) {
			LogApi.e("EAB_SciEabCbImpl", "sciEabCbAddGroupErrRsp zBufId is null");
			return 1;
		}
		// The group name comes straight from the buffer, and no local table is touched; only the
		// failure is broadcast.
		String group_name = SciXBuffer.XBufGetFiledStrX(zBufId, SciEabCb.EN_EAB_NTY_PARA_GRP_NAME, 0, null);
		Intent intent = new Intent(EabApi.EVENT_EAB_CREATE_GROUP_RESULT);
		intent.putExtra(EabApi.PARAM_EAB_GROUP_NAME, group_name);
		intent.putExtra(EabApi.PARAM_EAB_RESULT_CODE, 1);
		LocalBroadcastManager.getInstance(EabCallbacks.context).sendBroadcast(intent);
		LogApi.i("EAB_SciEabCbImpl", "sent sciEabCbAddGroupErrRsp");
		// delete big data
		SciXBuffer.XBufDelete(zBufId);
		return 0;
	}

	/**
	 * <p>
	 * 增加群组请求响应
	 * <p>
	 * 保存新建的群组，并向创建者反馈创建成功。
	 * 
	 * @param zBufId
	 *            缓冲区数据，包含群组名称、群组ID和组版本
	 * @return 0：成功，1：失败
	 */
	@Override
	public int sciEabCbAddGroupRsp(long zBufId) {
		if (0 == zBufId) {
			LogApi.e("EAB_SciEabCbImpl", "sciEabCbAddGroupRsp zBufId is null");
			return 1;
		}
		String group_name = SciXBuffer.XBufGetFiledStrX(zBufId, SciEabCb.EN_EAB_NTY_PARA_GRP_NAME, 0, null);
		String group_id = SciXBuffer.XBufGetFiledStrX(zBufId, SciEabCb.EN_EAB_NTY_PARA_GRP_ID, 0, null);
		String etag = SciXBuffer.XBufGetFiledStrX(zBufId, SciEabCb.EN_EAB_NTY_PARA_ETAGS, 0, null);

		// The new group gets a member count of 0 in EabManager and a table row with its ID and
		// etag. Later responses that carry only the group ID resolve its name from this row
		// through getGroupName.
		EabManager.getInstance();
		EabManager.setMemberCount(group_name, 0);
		EabGroupTable.getInstance().insertGroup(group_name, group_id, etag);

		Intent intent = new Intent(EabApi.EVENT_EAB_CREATE_GROUP_RESULT);
		// Same event as the error response, told apart by result code 0 instead of 1.
		intent.putExtra(EabApi.PARAM_EAB_GROUP_NAME, group_name);
		intent.putExtra(EabApi.PARAM_EAB_RESULT_CODE, 0);
		LocalBroadcastManager.getInstance(EabCallbacks.context).sendBroadcast(intent);
		LogApi.i("EAB_SciEabCbImpl", "sent sciEabCbAddGroupRsp");
		// 完毕后删除从平台传过来的buffer
		SciXBuffer.XBufDelete(zBufId);
		return 0;
	}

	/**
	 * <p>
	 * 删除群组错误响应
	 * <p>
	 * 该接口用于请求删除群组发生失败的返回操作，通知创建者
	 * 
	 * @param zBufId
	 *            错误代码的缓冲区，该缓冲区包含的有群组ID
	 * @return 0：成功， 非0失败
	 */
	@Override
	public int sciEabCbDelGroupErrRsp(long zBufId) {
		if (0 == zBufId) {
			LogApi.e("EAB_SciEabCbImpl", "sciEabCbDelGroupErrRsp zBufId is null");
			return 1;
		}
		// The buffer carries only the group ID, so the name for the broadcast is looked up in the
		// local group table.
		String group_id = SciXBuffer.XBufGetFiledStrX(zBufId, SciEabCb.EN_EAB_NTY_PARA_GRP_ID, 0, null);
		String group_name = EabGroupTable.getInstance().getGroupName(group_id);
		Intent intent = new Intent(EabApi.EVENT_EAB_DELETE_GROUP_RESULT);
		intent.putExtra(EabApi.PARAM_EAB_GROUP_NAME, group_name);
		intent.putExtra(EabApi.PARAM_EAB_RESULT_CODE, 1);
		LocalBroadcastManager.getInstance(EabCallbacks.context).sendBroadcast(intent);
		LogApi.i("EAB_SciEabCbImpl", "sent sciEabCbDelGroupErrRsp");
		// delete big data
		SciXBuffer.XBufDelete(zBufId);
		return 0;
	}

	/**
	 * <p>
	 * 删除群组请求响应
	 * <p>
	 * 删除本地群组及其只属于该群组的联系人，并向创建者反馈删除成功。
	 * 
	 * @param zBufId
	 *            缓冲区数据，包含群组ID
	 * @return 0：成功，1：失败
	 */
	@Override
	public int sciEabCbDelGroupRsp(long zBufId) {
		if (0 == zBufId) {
			LogApi.e("EAB_SciEabCbImpl", "sciEabCbDelGroupRsp zBufId is null");
			return 1;
		}
		String group_id = SciXBuffer.XBufGetFiledStrX(zBufId, SciEabCb.EN_EAB_NTY_PARA_GRP_ID, 0, null);
		// The name must be looked up before deleteGroup removes the row that maps this ID to it.
		String group_name = EabGroupTable.getInstance().getGroupName(group_id);
		EabManager.getInstance();
		EabManager.removeMemberCount(group_name);
		EabGroupTable.getInstance().deleteGroup(group_name);
		// Mappings are still intact at this point, so getGroupNameList includes the group being
		// deleted. A size of 1 means the contact is in no other group and its row is deleted; a
		// contact in groups A and B keeps its row when A is deleted. Removing the mappings before
		// this loop would make every size 0, and no contact would be deleted.
		List contatUriList = EabGroupMappingDao.getInstance().getContactUriList(group_name);
		Iterator iterator = contatUriList.iterator();
		while (iterator.hasNext()) {
			String contact_uri = (String) iterator.next();
			List groupNameList = EabGroupMappingDao.getInstance().getGroupNameList(contact_uri);
			// delete contact from contact list
			if (groupNameList.size() == 1) {
				EabContactTable.getInstance().deleteContact(contact_uri);
			}
		}
		EabGroupMappingDao.getInstance().removeGroup(group_name);
		Intent intent = new Intent(EabApi.EVENT_EAB_DELETE_GROUP_RESULT);
		intent.putExtra(EabApi.PARAM_EAB_GROUP_NAME, group_name);
		intent.putExtra(EabApi.PARAM_EAB_RESULT_CODE, 0);
		LocalBroadcastManager.getInstance(EabCallbacks.context).sendBroadcast(intent);
		LogApi.i("EAB_SciEabCbImpl", "sent sciEabCbDelGroupRsp");
		// 删除平台传过来的buffer
		SciXBuffer.XBufDelete(zBufId);
		return 0;
	}

	/**
	 * <p>
	 * 将联系人添加到群组错误响应
	 * 
	 * @param zBufId
	 *            缓冲区ID，包含群组ID、联系人URI和联系人分类（0：企业联系人；1：自定义联系人）
	 * @return 0成功 1失败
	 */
	@Override
	public int sciEabCbGroupAddContactErrRsp(long zBufId) {
		if (0 == zBufId) {
			LogApi.e("EAB_SciEabCbImpl", "sciEabCbGroupAddContactErrRsp zBufId is null");
			return 1;
		}
		// The member type picks the branch. Enterprise and custom contacts get different result
		// events, and any other type logs, releases the buffer and returns 1 without a broadcast.
		int contactType = (int) SciXBuffer.XBufGetFiledLongX(zBufId, SciEabCb.EN_EAB_NTY_PARA_MEMBER_TYPE, 0, 0);
		if (contactType == EabApi.CONTACT_TYPE_ENTERPRISE) {
			// 处理网络回来的企业联系人
			if (0 == zBufId) {
				LogApi.e("EAB_SciEabCbImpl", "groupAddEnterpriseContactErrRsp zBufId is null");
				return 1;
			}
			String group_id = SciXBuffer.XBufGetFiledStrX(zBufId, SciEabCb.EN_EAB_NTY_PARA_GRP_ID, 0, null);
			String contact_uri = SciXBuffer.XBufGetFiledStrX(zBufId, SciEabCb.EN_EAB_NTY_PARA_URI, 0, null);
			String group_name = EabGroupTable.getInstance().getGroupName(group_id);

			Intent intent = new Intent(EabApi.EVENT_EAB_ADD_CONTACT_RESULT);
			intent.putExtra(EabApi.PARAM_EAB_GROUP_NAME, group_name);
			intent.putExtra(EabApi.PARAM_EAB_CONTACT_URI, contact_uri);
			intent.putExtra(EabApi.PARAM_EAB_RESULT_CODE, 1);
			LocalBroadcastManager.getInstance(EabCallbacks.context).sendBroadcast(intent);
			LogApi.i("EAB_SciEabCbImpl", "sent groupAddEnterpriseContactErrRsp");
			// delete big data
			SciXBuffer.XBufDelete(zBufId);
		} else if (contactType == EabApi.CONTACT_TYPE_CUSTOM) {
			// 处理网络回来的自定义联系人

			if (0 == zBufId) {
				LogApi.e("EAB_SciEabCbImpl", "groupAddCustomContactErrRsp zBufId is null");
				return 1;
			}
			int cookie = (int) SciXBuffer.XBufGetFiledLongX(zBufId, SciEabCb.EN_EAB_NTY_PARA_COOKIE, 0, 0);
			String group_id = SciXBuffer.XBufGetFiledStrX(zBufId, SciEabCb.EN_EAB_NTY_PARA_GRP_ID, 0, null);
			String contact_uri = SciXBuffer.XBufGetFiledStrX(zBufId, SciEabCb.EN_EAB_NTY_PARA_URI, 0, null);

			// A custom response may carry a nested buffer; when its ID is non-zero, the URI from
			// it replaces the one in the outer buffer.
			int buffer_id = (int) SciXBuffer.XBufGetFiledLongX(zBufId, SciEabCb.EN_EAB_NTY_PARA_BUFFER_ID, 0, 0);
			if (buffer_id != 0) {
				contact_uri = SciXBuffer.XBufGetFiledStrX(buffer_id, SciEabCb.EN_EAB_NTY_PARA_URI, 0, null);
			}
			String group_name = EabGroupTable.getInstance().getGroupName(group_id);

			Intent intent = new Intent(EabApi.EVENT_EAB_ADD_CUSTOM_CONTACT_RESULT);
			intent.putExtra(EabApi.PARAM_EAB_COOKIE, cookie);
			intent.putExtra(EabApi.PARAM_EAB_GROUP_NAME, group_name);
			intent.putExtra(EabApi.PARAM_EAB_CONTACT_URI, contact_uri);
			intent.putExtra(EabApi.PARAM_EAB_RESULT_CODE, 1);
			LocalBroadcastManager.getInstance(EabCallbacks.context).sendBroadcast(intent);
			LogApi.i("EAB_SciEabCbImpl", "sent groupAddCustomContactErrRsp");
			// delete big data
			SciXBuffer.XBufDelete(buffer_id);
			SciXBuffer.XBufDelete(zBufId);
		} else {
			LogApi.e("EAB_SciEabCbImpl", "sciEabCbGroupAddContactErrRsp contact_type = " + contactType);
			// delete big data
			SciXBuffer.XBufDelete(zBufId);
			return 1;
		}
		return 0;
	}

	/**
	 * <p>
	 * 将联系人添加到群组响应
	 * 
	 * @param zBufId
	 *            缓冲区ID，包含群组ID、联系人URI、组版本和联系人分类（0：企业联系人；1：自定义联系人）
	 * @return 0成功 1失败
	 */
	@Override
	public int sciEabCbGroupAddContactRsp(long zBufId) {
		if (0 == zBufId) {
			LogApi.e("EAB_SciEabCbImpl", "sciEabCbGroupAddContactRsp zBufId is null");
			return 1;
		}
		// Same branching by member type as the error response; an unknown type returns 1 with no
		// broadcast.
		int contactType = (int) SciXBuffer.XBufGetFiledLongX(zBufId, SciEabCb.EN_EAB_NTY_PARA_MEMBER_TYPE, 0, 0);
		if (contactType == EabApi.CONTACT_TYPE_ENTERPRISE) {
			// 处理网络回来的企业联系人
			if (0 == zBufId) {
				LogApi.e("EAB_SciEabCbImpl", "groupAddEnterpriseContactRsp zBufId is null");
				return 1;
			}
			String group_id = SciXBuffer.XBufGetFiledStrX(zBufId, SciEabCb.EN_EAB_NTY_PARA_GRP_ID, 0, null);
			String contact_uri = SciXBuffer.XBufGetFiledStrX(zBufId, SciEabCb.EN_EAB_NTY_PARA_URI, 0, null);
			String etag = SciXBuffer.XBufGetFiledStrX(zBufId, SciEabCb.EN_EAB_NTY_PARA_ETAGS, 0, null);
			String group_name = EabGroupTable.getInstance().getGroupName(group_id);
			// The mapping is added and the group row's etag refreshed, with the name passed as
			// both old and new so it stays the same. EabManager's count for the group then goes up
			// by one.
			EabGroupMappingDao.getInstance().addMapping(group_name, contact_uri);
			EabGroupTable.getInstance().updateGroup(group_name, group_name, etag);
			// 更新状态
			EabManager.incrementMemberCount(group_name);
			// 状态表中不存在时
			if (EabManager.getStateMap().get(contact_uri) == null) {
				EabManager.setState(contact_uri, 0);
			}
			// 如果联系人表中该条联系人不存在
			if (!EabContactTable.getInstance().isExistContact(contact_uri)) {
				// 联系人昵称，界面显示优先级最高
				EabContact contact = new EabContact();
				// Only the URI is known for a contact missing from the table, so it serves as name
				// and pinyin, and its first character gives the sort key: "tel:+100" sorts under
				// "T".
				contact.setName(contact_uri);
				// 联系人uri
				contact.setUri(contact_uri);
				// 联系人名字的拼音
				contact.setPinYin(contact_uri);
				// 是否是陌生人
				contact.setIsStranger(false);
				// 联系人类型：0服务器联系人，1自定义联系人
				contact.setContactType(EabApi.CONTACT_TYPE_ENTERPRISE);
				// 取联系人uri的第一个字母
				if (contact_uri != null) {
					contact.setSortkey(String.valueOf(contact_uri.charAt(0)).toUpperCase());
				}
				ContentValues values = EabContact.getContentValues(contact);
				EabContactTable.getInstance().insertContact(values);
			}
			EabManager.getInstance();

			// 更新该联系人的状态
			EabManager.setState(contact_uri, 1);

			Intent intent = new Intent(EabApi.EVENT_EAB_ADD_CONTACT_RESULT);
			intent.putExtra(EabApi.PARAM_EAB_GROUP_NAME, group_name);
			intent.putExtra(EabApi.PARAM_EAB_CONTACT_URI, contact_uri);
			intent.putExtra(EabApi.PARAM_EAB_RESULT_CODE, 0);
			LocalBroadcastManager.getInstance(EabCallbacks.context).sendBroadcast(intent);
			LogApi.i("EAB_SciEabCbImpl", "sent groupAddEnterpriseContactRsp");
			// 完毕后删除平台传过来的buffer
			SciXBuffer.XBufDelete(zBufId);
		} else if (contactType == EabApi.CONTACT_TYPE_CUSTOM) {
			// 处理网络回来的自定义联系人
			if (0 == zBufId) {
				LogApi.e("EAB_SciEabCbImpl", "groupAddCustomContactRsp zBufId is null");
				return 1;
			}
			int cookie = (int) SciXBuffer.XBufGetFiledLongX(zBufId, SciEabCb.EN_EAB_NTY_PARA_COOKIE, 0, 0);
			String group_id = SciXBuffer.XBufGetFiledStrX(zBufId, SciEabCb.EN_EAB_NTY_PARA_GRP_ID, 0, null);
			String contact_uri = SciXBuffer.XBufGetFiledStrX(zBufId, SciEabCb.EN_EAB_NTY_PARA_URI, 0, null);
			String etag = SciXBuffer.XBufGetFiledStrX(zBufId, SciEabCb.EN_EAB_NTY_PARA_ETAGS, 0, null);
			// The nested buffer holds the full custom contact. When it is present, its URI
			// replaces the outer one, and the contact is inserted only if no row with that URI
			// exists. An existing row is left as it was, unlike in sciEabCbModCusContactRsp, which
			// updates it.
			int buffer_id = (int) SciXBuffer.XBufGetFiledLongX(zBufId, SciEabCb.EN_EAB_NTY_PARA_BUFFER_ID, 0, 0);
			if (buffer_id != 0) {
				contact_uri = SciXBuffer.XBufGetFiledStrX(buffer_id, SciEabCb.EN_EAB_NTY_PARA_URI, 0, null);
				LogApi.i("EAB_SciEabCbImpl", "groupAddCustomContactRsp buffer_id is not null, contact_uri is " + contact_uri);
				EabContact contact = parseBasicContact(buffer_id);
				boolean existFlag = EabContactTable.getInstance().isExistContact(contact.getUri());
				if (existFlag == false) {
					ContentValues values = EabContact.getContentValues(contact);
					EabContactTable.getInstance().insertContact(values);
				} else {
					LogApi.e("EAB_SciEabCbImpl", "groupAddCustomContactRsp EabContactTable isExistContact, contact_uri is " + contact_uri);
				}
			}
			// The mapping, etag and count changes mirror the enterprise branch, but no EabManager
			// state is set for custom contacts.
			String group_name = EabGroupTable.getInstance().getGroupName(group_id);
			// 更新映射表
			EabGroupMappingDao.getInstance().addMapping(group_name, contact_uri);
			EabGroupTable.getInstance().updateGroup(group_name, group_name, etag);
			// 更新状态
			EabManager.incrementMemberCount(group_name);
			Intent intent = new Intent(EabApi.EVENT_EAB_ADD_CUSTOM_CONTACT_RESULT);
			intent.putExtra(EabApi.PARAM_EAB_COOKIE, cookie);
			intent.putExtra(EabApi.PARAM_EAB_GROUP_NAME, group_name);
			intent.putExtra(EabApi.PARAM_EAB_CONTACT_URI, contact_uri);
			intent.putExtra(EabApi.PARAM_EAB_RESULT_CODE, 0);
			LocalBroadcastManager.getInstance(EabCallbacks.context).sendBroadcast(intent);
			LogApi.i("EAB_SciEabCbImpl", "sent groupAddCustomContactRsp");
			// 完毕后删除平台传过来的buffer
			SciXBuffer.XBufDelete(buffer_id);
			SciXBuffer.XBufDelete(zBufId);
		} else {
			LogApi.e("EAB_SciEabCbImpl", "sciEabCbGroupAddContactRsp contact_type = " + contactType);
			// 完毕后删除平台传过来的buffer
			SciXBuffer.XBufDelete(zBufId);
			return 1;
		}
		return 0;
	}

	/**
	 * <p>
	 * 群组内删除联系人错误响应
	 * 
	 * @param zBufId
	 *            缓冲区ID，包含群组ID和联系人URI
	 * @return 0成功 1失败
	 */
	@Override
	public int sciEabCbGroupDelContactErrRsp(long zBufId) {
		if (0 == zBufId) {
			LogApi.e("EAB_SciEabCbImpl", "sciEabCbGroupDelContactErrRsp zBufId is null");
			return 1;
		}
		String group_id = SciXBuffer.XBufGetFiledStrX(zBufId, SciEabCb.EN_EAB_NTY_PARA_GRP_ID, 0, null);
		String contact_uri = SciXBuffer.XBufGetFiledStrX(zBufId, SciEabCb.EN_EAB_NTY_PARA_URI, 0, null);

		// Only the failure is reported; mappings, counts and rows stay unchanged.
		String group_name = EabGroupTable.getInstance().getGroupName(group_id);

		Intent intent = new Intent(EabApi.EVENT_EAB_DELETE_CONTACT_RESULT);
		intent.putExtra(EabApi.PARAM_EAB_GROUP_NAME, group_name);
		intent.putExtra(EabApi.PARAM_EAB_CONTACT_URI, contact_uri);
		intent.putExtra(EabApi.PARAM_EAB_RESULT_CODE, 1);
		LocalBroadcastManager.getInstance(EabCallbacks.context).sendBroadcast(intent);
		LogApi.i("EAB_SciEabCbImpl", "sent sciEabCbGroupDelContactErrRsp");
		// 完毕后删除平台传过来的buffer
		SciXBuffer.XBufDelete(zBufId);
		return 0;
	}

	/**
	 * <p>
	 * 从所有群组中删除某个成员的错误响应
	 * 
	 * @param zBufId
	 *            缓冲区ID，包含联系人URI
	 * @return 0成功 1失败
	 */
	@Override
	public int sciEabCbGroupDelContactRelationErrRsp(long zBufId) {
		if (0 == zBufId) {
			LogApi.e("EAB_SciEabCbImpl", "sciEabCbGroupDelContactRelationErrRsp zBufId is null");
			return 1;
		}
		// Failure is reported for the URI alone; no group name is read or looked up.
		String contact_uri = SciXBuffer.XBufGetFiledStrX(zBufId, SciEabCb.EN_EAB_NTY_PARA_URI, 0, null);

		Intent intent = new Intent(EabApi.EVENT_EAB_DELETE_CONTACT_IN_ALL_GROUP_RESULT);
		intent.putExtra(EabApi.PARAM_EAB_CONTACT_URI, contact_uri);
		intent.putExtra(EabApi.PARAM_EAB_RESULT_CODE, 1);
		LocalBroadcastManager.getInstance(EabCallbacks.context).sendBroadcast(intent);
		LogApi.i("EAB_SciEabCbImpl", "sent sciEabCbGroupDelContactRelationErrRsp");
		// 完毕后删除平台传过来的buffer
		SciXBuffer.XBufDelete(zBufId);
		return 0;
	}

	/**
	 * <p>
	 * 从所有群组中删除某个成员的响应
	 * <p>
	 * 该接口的数据响应ID包含了删除联系人的信息，将在本地删除该联系人
	 * 
	 * @param zBufId
	 *            缓冲区ID，包含联系人URI及其所属群组的ID和组版本
	 * @return 0成功 1失败
	 */
	@Override
	public int sciEabCbGroupDelContactRelationRsp(long zBufId) {
		if (0 == zBufId) {
			LogApi.e("EAB_SciEabCbImpl", "sciEabCbGroupDelContactRelationRsp zBufId is null");
			return 1;
		}
		String contact_uri = SciXBuffer.XBufGetFiledStrX(zBufId, SciEabCb.EN_EAB_NTY_PARA_URI, 0, null);
		int group_count = SciXBuffer.XBufGetFiledIntX(zBufId, SciEabCb.EN_EAB_NTY_PARA_GRP_COUNT, 0, 0);
		LogApi.i("EAB_SciEabCbImpl", "sciEabCbGroupDelContactRelationRsp contact_uri : " + contact_uri);
		LogApi.i("EAB_SciEabCbImpl", "sciEabCbGroupDelContactRelationRsp group_count : " + group_count);
		List groupNameList = new ArrayList();
		// The group IDs and etags are repeated fields of this same buffer, read by index 0 to
		// group_count - 1, not sub-buffers. Each listed group loses one member, its mapping and
		// its old etag.
		for (int index = 0; index < group_count; index++) {
			String group_id = SciXBuffer.XBufGetFiledStrX(zBufId, SciEabCb.EN_EAB_NTY_PARA_GRP_ID, index, null);
			String etag = SciXBuffer.XBufGetFiledStrX(zBufId, SciEabCb.EN_EAB_NTY_PARA_ETAGS, index, null);
			String group_name = EabGroupTable.getInstance().getGroupName(group_id);
			EabManager.getInstance();
			EabManager.decrementMemberCount(group_name);
			EabGroupMappingDao.getInstance().removeMapping(group_name, contact_uri);
			EabGroupTable.getInstance().updateGroup(group_name, group_name, etag);
			// 删除联系人表中该联系人
			EabContactTable.getInstance().deleteContact(contact_uri);
			groupNameList.add(group_name);
			LogApi.i("EAB_SciEabCbImpl", "sciEabCbGroupDelContactRelationRsp group_name : " + group_name + ", group_id : " + group_id
					+ ", etag : " + etag);
		}
		// With group_count 0 nothing local changes, and the broadcast carries an empty name list
		// with result 0.
		Intent intent = new Intent(EabApi.EVENT_EAB_DELETE_CONTACT_IN_ALL_GROUP_RESULT);
		intent.putExtra(EabApi.PARAM_EAB_CONTACT_URI, contact_uri);
		intent.putExtra(EabApi.PARAM_EAB_GROUP_NAME_LIST, (ArrayList) groupNameList);
		intent.putExtra(EabApi.PARAM_EAB_RESULT_CODE, 0);
		LocalBroadcastManager.getInstance(EabCallbacks.context).sendBroadcast(intent);
		LogApi.i("EAB_SciEabCbImpl", "sent sciEabCbGroupDelContactRelationRsp");
		// 完毕后删除平台传过来的buffer
		SciXBuffer.XBufDelete(zBufId);
		return 0;
	}

	/**
	 * <p>
	 * 群组内删除联系人成员响应
	 * 
	 * @param zBufId
	 *            缓冲区ID，包含群组ID、联系人URI和组版本
	 * @return 0：成功
	 */
	@Override
	public int sciEabCbGroupDelContactRsp(long zBufId) {
		if (0 == zBufId) {
			LogApi.e("EAB_SciEabCbImpl", "sciEabCbGroupDelContactRsp zBufId is null");
			return 1;
		}
		String group_id = SciXBuffer.XBufGetFiledStrX(zBufId, SciEabCb.EN_EAB_NTY_PARA_GRP_ID, 0, null);
		String contact_uri = SciXBuffer.XBufGetFiledStrX(zBufId, SciEabCb.EN_EAB_NTY_PARA_URI, 0, null);
		String etag = SciXBuffer.XBufGetFiledStrX(zBufId, SciEabCb.EN_EAB_NTY_PARA_ETAGS, 0, null);
		String group_name = EabGroupTable.getInstance().getGroupName(group_id);
		// This is read before removeMapping below, so the list still contains this group. Moving
		// the read after the removal would shift the single-group size check off by one.
		List groupNameList = EabGroupMappingDao.getInstance().getGroupNameList(contact_uri);
		EabManager.getInstance();
		EabManager.decrementMemberCount(group_name);
		EabGroupTable.getInstance().updateGroup(group_name, group_name, etag);
		// 删除映射表中关系
		EabGroupMappingDao.getInstance().removeMapping(group_name, contact_uri);
		LogApi.i("EAB_SciEabCbImpl",
				"sciEabCbGroupDelContactRsp listSize : " + groupNameList.size() + " group_name : " + group_name
						+ " contact_uri : " + contact_uri);
		// 如果联系人只属于当前群组，则删除联系人
		if (groupNameList.size() == 1) {
			EabContactTable.getInstance().deleteContact(contact_uri);
		}

		Intent intent = new Intent(EabApi.EVENT_EAB_DELETE_CONTACT_RESULT);
		intent.putExtra(EabApi.PARAM_EAB_GROUP_NAME, group_name);
		intent.putExtra(EabApi.PARAM_EAB_CONTACT_URI, contact_uri);
		intent.putExtra(EabApi.PARAM_EAB_RESULT_CODE, 0);
		LocalBroadcastManager.getInstance(EabCallbacks.context).sendBroadcast(intent);
		LogApi.i("EAB_SciEabCbImpl", "sent sciEabCbGroupDelContactRsp");
		// 完毕后删除平台传过来的buffer
		SciXBuffer.XBufDelete(zBufId);
		return 0;
	}

	/**
	 * <p>
	 * 修改自定义联系人信息错误响应
	 * 
	 * @param zBufId
	 *            缓冲区ID，包含联系人信息缓冲区
	 * @return 0成功， 1失败
	 */
	@Override
	public int sciEabCbModCusContactErrRsp(long zBufId) {
		if (0 == zBufId) {
			LogApi.e("EAB_SciEabCbImpl", "sciEabCbModCusContactErrRsp zBufId is null");
			return 1;
		}
		int buffer_id = (int) SciXBuffer.XBufGetFiledLongX(zBufId, SciEabCb.EN_EAB_NTY_PARA_BUFFER_ID, 0, 0);
		// The contact details, including the group name, sit in the nested buffer. Without it, the
		// handler logs, releases the outer buffer and returns 1 with no broadcast.
		if (buffer_id != 0) {
			String group_name = SciXBuffer.XBufGetFiledStrX(buffer_id, SciEabCb.EN_EAB_NTY_PARA_GRP_NAME, 0, null);
			String contact_uri = SciXBuffer.XBufGetFiledStrX(buffer_id, SciEabCb.EN_EAB_NTY_PARA_URI, 0, null);
			Intent intent = new Intent(EabApi.EVENT_EAB_UPDATE_CUSTOM_CONTACT_RESULT);
			intent.putExtra(EabApi.PARAM_EAB_GROUP_NAME, group_name);
			intent.putExtra(EabApi.PARAM_EAB_CONTACT_URI, contact_uri);
			intent.putExtra(EabApi.PARAM_EAB_RESULT_CODE, 1);
			LocalBroadcastManager.getInstance(EabCallbacks.context).sendBroadcast(intent);
			LogApi.i("EAB_SciEabCbImpl", "sent sciEabCbModCusContactErrRsp");
			// delete big data
			SciXBuffer.XBufDelete(buffer_id);
			SciXBuffer.XBufDelete(zBufId);
		} else {
			LogApi.e("EAB_SciEabCbImpl", "sciEabCbModCusContactErrRsp buffer_id is null");
			// delete big data
			SciXBuffer.XBufDelete(zBufId);
			return 1;
		}
		return 0;
	}

	/**
	 * <p>
	 * 修改自定义联系人信息响应
	 * <p>
	 * 该接口用于修改自定义联系人的响应数据，该接口只适合自定义联系人。
	 * 
	 * @param zBufId
	 *            缓冲区ID，包含联系人信息缓冲区
	 * @return 0成功， 1失败
	 */
	@Override
	public int sciEabCbModCusContactRsp(long zBufId) {
		if (0 == zBufId) {
			LogApi.e("EAB_SciEabCbImpl", "sciEabCbModCusContactRsp zBufId is null");
			return 1;
		}

		int buffer_id = (int) SciXBuffer.XBufGetFiledLongX(zBufId, SciEabCb.EN_EAB_NTY_PARA_BUFFER_ID, 0, 0);
		// 保存联系人到数据库
		if (buffer_id != 0) {
			String group_name = SciXBuffer.XBufGetFiledStrX(buffer_id, SciEabCb.EN_EAB_NTY_PARA_GRP_NAME, 0, null);
			String contact_uri = SciXBuffer.XBufGetFiledStrX(buffer_id, SciEabCb.EN_EAB_NTY_PARA_URI, 0, null);
			// 解析数据
			EabContact contact = parseBasicContact(buffer_id);
			ContentValues values = EabContact.getContentValues(contact);
			// 如果联系人表中存在该联系人，更新联系人表
			boolean existFlag = EabContactTable.getInstance().isExistContact(contact_uri);
			if (existFlag) {
				LogApi.i("EAB_SciEabCbImpl", "sciEabCbModCusContactRsp update");
				EabContactTable.getInstance().updateContact(contact.getUri(), values);
			} else {
				LogApi.i("EAB_SciEabCbImpl", "sciEabCbModCusContactRsp insert");
				// 插入数据
				EabContactTable.getInstance().insertContact(values);
			}
			Intent intent = new Intent(EabApi.EVENT_EAB_UPDATE_CUSTOM_CONTACT_RESULT);
			intent.putExtra(EabApi.PARAM_EAB_GROUP_NAME, group_name);
			intent.putExtra(EabApi.PARAM_EAB_CONTACT_URI, contact_uri);
			intent.putExtra(EabApi.PARAM_EAB_RESULT_CODE, 0);
			LocalBroadcastManager.getInstance(EabCallbacks.context).sendBroadcast(intent);
			LogApi.i("EAB_SciEabCbImpl", "sent sciEabCbModCusContactRsp");
			// delete big data
			SciXBuffer.XBufDelete(buffer_id);
			SciXBuffer.XBufDelete(zBufId);
		} else {
			LogApi.e("EAB_SciEabCbImpl", "sciEabCbModCusContactRsp buffer_id is null");
			// delete big data
			SciXBuffer.XBufDelete(zBufId);
			return 1;
		}
		return 0;
	}

	/**
	 * <p>
	 * 修改群组名称错误响应
	 * <p>
	 * 该接口用于修改群组名称发生失败的返回操作。
	 * 
	 * @param zBufId
	 *            错误代码的缓冲区，该缓冲区包含的有群组名字
	 * @return 0：成功， 非0失败
	 */
	@Override
	public int sciEabCbModGroupErrRsp(long zBufId) {
		if (0 == zBufId) {
			LogApi.e("EAB_SciEabCbImpl", "sciEabCbModGroupErrRsp zBufId is null");
			return 1;
		}
		// Both old and new names come from the buffer, so no table lookup is needed and nothing is
		// changed locally.
		String old_group_name = SciXBuffer.XBufGetFiledStrX(zBufId, SciEabCb.EN_EAB_NTY_PARA_OLD_GRP_NAME, 0, null);
		String new_group_name = SciXBuffer.XBufGetFiledStrX(zBufId, SciEabCb.EN_EAB_NTY_PARA_GRP_NAME, 0, null);
		Intent intent = new Intent(EabApi.EVENT_EAB_MOD_GROUP_NAME_RESULT);
		intent.putExtra(EabApi.PARAM_EAB_OLD_GROUP_NAME, old_group_name);
		intent.putExtra(EabApi.PARAM_EAB_NEW_GROUP_NAME, new_group_name);
		intent.putExtra(EabApi.PARAM_EAB_RESULT_CODE, 1);
		LocalBroadcastManager.getInstance(EabCallbacks.context).sendBroadcast(intent);
		LogApi.i("EAB_SciEabCbImpl", "sent sciEabCbModGroupErrRsp");
		// delete big data
		SciXBuffer.XBufDelete(zBufId);
		return 0;
	}

	/**
	 * <p>
	 * 修改群组名称响应
	 * <p>
	 * 更新本地群组名称，并向创建者反馈修改请求成功。
	 * 
	 * @param zBufId
	 *            缓冲区数据，包含群组ID、新群组名称和组版本
	 * @return 0：成功，1：失败
	 */
	@Override
	public int sciEabCbModGroupRsp(long zBufId) {
		if (0 == zBufId) {
			LogApi.e("EAB_SciEabCbImpl", "sciEabCbModGroupRsp zBufId is null");
			return 1;
		}
		String group_id = SciXBuffer.XBufGetFiledStrX(zBufId, SciEabCb.EN_EAB_NTY_PARA_GRP_ID, 0, null);
		String new_group_name = SciXBuffer.XBufGetFiledStrX(zBufId, SciEabCb.EN_EAB_NTY_PARA_GRP_NAME, 0, null);
		String etag = SciXBuffer.XBufGetFiledStrX(zBufId, SciEabCb.EN_EAB_NTY_PARA_ETAGS, 0, null);

		// Order matters here. The old name is read by group ID before updateGroup renames the row,
		// and EabManager's count moves from the old name to the new one. For example, "Team" with
		// 5 members becomes "Staff" with 5, and the "Team" entry is removed.
		String old_group_name = EabGroupTable.getInstance().getGroupName(group_id);
		EabManager.getInstance();
		int member_count = EabManager.getMemberCount(old_group_name);
		EabManager.getInstance();
		EabManager.setMemberCount(new_group_name, member_count);
		EabManager.getInstance();
		EabManager.removeMemberCount(old_group_name);
		EabGroupTable.getInstance().updateGroup(old_group_name, new_group_name, etag);

		// rename from table of contact and group
		EabGroupMappingDao.getInstance().renameGroup(old_group_name, new_group_name);

		Intent intent = new Intent(EabApi.EVENT_EAB_MOD_GROUP_NAME_RESULT);
		intent.putExtra(EabApi.PARAM_EAB_OLD_GROUP_NAME, old_group_name);
		intent.putExtra(EabApi.PARAM_EAB_NEW_GROUP_NAME, new_group_name);
		intent.putExtra(EabApi.PARAM_EAB_RESULT_CODE, 0);
		LocalBroadcastManager.getInstance(EabCallbacks.context).sendBroadcast(intent);
		LogApi.i("EAB_SciEabCbImpl", "sent sciEabCbModGroupRsp");
		// delete big data
		SciXBuffer.XBufDelete(zBufId);
		return 0;
	}

	/**
	 * <p>
	 * 用户提交个人资料错误响应
	 * <p>
	 * 该接口用于提交个人名片表单的处理。向上层反馈请求失败的结果码。
	 * 
	 * @param zBufId
	 *            缓冲区数据，包含联系人信息缓冲区和结果码
	 * @return 0：成功，1：失败
	 */
	@Override
	public int sciEabCbModifyPrvEabErrRsp(long zBufId) {
		if (0 == zBufId) {
			LogApi.e("EAB_SciEabCbImpl", "sciEabCbModifyPrvEabErrRsp zBufId is null");
			return 1;
		}
		int buffer_id = (int) SciXBuffer.XBufGetFiledLongX(zBufId, SciEabCb.EN_EAB_NTY_PARA_BUFFER_ID, 0, 0);
		long result_code = SciXBuffer.XBufGetFiledLongX(zBufId, SciEabCb.EN_EAB_NTY_PARA_ERROR_STATE_CODE, 0, 0);
		// Error state code 6 is passed on as result 6, code 5 as result 4, and any other code as
		// 1.
		int eab_result_code = 1;
		if (result_code == 6) {
			eab_result_code = 6;
		} else if (result_code == 5) {
			eab_result_code = 4;
		}
		Intent intent = new Intent(EabApi.EVENT_EAB_MODIFY_MY_INFO_RESULT);
		intent.putExtra(EabApi.PARAM_EAB_RESULT_CODE, eab_result_code);
		LocalBroadcastManager.getInstance(EabCallbacks.context).sendBroadcast(intent);
		LogApi.i("EAB_SciEabCbImpl", "sent sciEabCbModifyPrvEabErrRsp");
		// delete big data
		SciXBuffer.XBufDelete(buffer_id);
		SciXBuffer.XBufDelete(zBufId);
		return 0;
	}

	/**
	 * <p>
	 * 用户提交个人资料响应
	 * <p>
	 * 该接口用于提交个人名片表单的处理。保存个人资料并向上层反馈请求成功。
	 * 
	 * @param zBufId
	 *            缓冲区数据，包含联系人信息缓冲区和个人名片信息版本
	 * @return 0：成功，1：失败
	 */
	@Override
	public int sciEabCbModifyPrvEabRsp(long zBufId) {
		if (0 == zBufId) {
			LogApi.e("EAB_SciEabCbImpl", "sciEabCbModifyPrvEabRsp zBufId is null");
			return 1;
		}
		// The nested buffer is parsed in mode 0, and the etag from the outer buffer replaces the
		// one parseContact read. The row is then updated or inserted under contact.getUri().
		int buffer_id = (int) SciXBuffer.XBufGetFiledLongX(zBufId, SciEabCb.EN_EAB_NTY_PARA_BUFFER_ID, 0, 0);
		String etag = SciXBuffer.XBufGetFiledStrX(zBufId, SciEabCb.EN_EAB_NTY_PARA_ETAGS, 0, null);
		// update db.
		EabContact contact = parseContact(buffer_id, 0);
		contact.setEtag(etag);
		contact.setIsStranger(false);
		ContentValues values = EabContact.getContentValues(contact);
		boolean existFlag = EabContactTable.getInstance().isExistContact(contact.getUri());
		if (existFlag) {
			LogApi.i("EAB_SciEabCbImpl", "EabContactTable update");
			EabContactTable.getInstance().updateContact(contact.getUri(), values);
		} else {
			LogApi.i("EAB_SciEabCbImpl", "EabContactTable insert");
			// 插入数据
			EabContactTable.getInstance().insertContact(values);
		}
		Intent intent = new Intent(EabApi.EVENT_EAB_MODIFY_MY_INFO_RESULT);
		intent.putExtra(EabApi.PARAM_EAB_RESULT_CODE, 0);
		LocalBroadcastManager.getInstance(EabCallbacks.context).sendBroadcast(intent);
		LogApi.i("EAB_SciEabCbImpl", "sent sciEabCbModifyPrvEabRsp");
		// delete big data
		SciXBuffer.XBufDelete(buffer_id);
		SciXBuffer.XBufDelete(zBufId);
		return 0;
	}

	/**
	 * <p>
	 * 移动联系人错误响应接口
	 * <p>
	 * 该数据是移动联系人到新的群组的错误信息的反馈
	 * 
	 * @param zBufId
	 *            当前移动的错误信息
	 * @return 0：成功，1：失败
	 */
	@Override
	public int sciEabCbMoveContactErrRsp(long zBufId) {
		if (0 == zBufId) {
			LogApi.e("EAB_SciEabCbImpl", "sciEabCbMoveContactErrRsp zBufId is null");
			return 1;
		}
		String contact_uri = SciXBuffer.XBufGetFiledStrX(zBufId, SciEabCb.EN_EAB_NTY_PARA_URI, 0, null);
		String group_name = SciXBuffer.XBufGetFiledStrX(zBufId, SciEabCb.EN_EAB_NTY_PARA_GRP_NAME, 0, null);
		String move_to_group_name = SciXBuffer.XBufGetFiledStrX(zBufId, SciEabCb.EN_EAB_NTY_PARA_TO_GRP_NAME, 0, null);
		// Contact, source and target group names are echoed with result 1; no local data changes.
		Intent intent = new Intent(EabApi.EVENT_EAB_MOVE_CONTACT_RESULT);
		intent.putExtra(EabApi.PARAM_EAB_CONTACT_URI, contact_uri);
		intent.putExtra(EabApi.PARAM_EAB_GROUP_NAME, group_name);
		intent.putExtra(EabApi.PARAM_EAB_MOVE_TO_GROUP_NAME, move_to_group_name);
		intent.putExtra(EabApi.PARAM_EAB_RESULT_CODE, 1);
		LocalBroadcastManager.getInstance(EabCallbacks.context).sendBroadcast(intent);
		LogApi.i("EAB_SciEabCbImpl", "sent sciEabCbMoveContactErrRsp");
		// delete big data
		SciXBuffer.XBufDelete(zBufId);
		return 0;
	}

	/**
	 * <p>
	 * 移动联系人响应接口
	 * <p>
	 * 该数据是移动联系人到新的群组的反馈
	 * 
	 * @param zBufId
	 *            当前移动的结果信息
	 * @return 0：成功，1：失败
	 */
	@Override
	public int sciEabCbMoveContactRsp(long zBufId) {
		if (0 == zBufId) {
			LogApi.e("EAB_SciEabCbImpl", "sciEabCbMoveContactRsp zBufId is null");
			return 1;
		}
		String contact_uri = SciXBuffer.XBufGetFiledStrX(zBufId, SciEabCb.EN_EAB_NTY_PARA_URI, 0, null);
		SciXBuffer.XBufGetFiledStrX(zBufId, SciEabCb.EN_EAB_NTY_PARA_GRP_ID, 0, null);
		String group_name = SciXBuffer.XBufGetFiledStrX(zBufId, SciEabCb.EN_EAB_NTY_PARA_GRP_NAME, 0, null);
		String group_etag = SciXBuffer.XBufGetFiledStrX(zBufId, SciEabCb.EN_EAB_NTY_PARA_ETAGS, 0, null);
		SciXBuffer.XBufGetFiledStrX(zBufId, SciEabCb.EN_EAB_NTY_PARA_TO_GRP_ID, 0, null);
		String move_to_group_name = SciXBuffer.XBufGetFiledStrX(zBufId, SciEabCb.EN_EAB_NTY_PARA_TO_GRP_NAME, 0, null);
		String move_to_group_etag = SciXBuffer.XBufGetFiledStrX(zBufId, SciEabCb.EN_EAB_NTY_PARA_TO_GRP_ETAG, 0, null);
		// The move is applied by the group names in the buffer, not by ID lookups. One member
		// moves from the source count to the target count, both group etags are refreshed, and the
		// mapping moves from source to target.
		EabManager.getInstance();
		EabManager.decrementMemberCount(group_name);
		EabManager.incrementMemberCount(move_to_group_name);
		EabGroupTable.getInstance().updateGroup(group_name, group_name, group_etag);
		EabGroupTable.getInstance().updateGroup(move_to_group_name, move_to_group_name, move_to_group_etag);
		EabGroupMappingDao.getInstance().removeMapping(group_name, contact_uri);
		EabGroupMappingDao.getInstance().addMapping(move_to_group_name, contact_uri);
		Intent intent = new Intent(EabApi.EVENT_EAB_MOVE_CONTACT_RESULT);
		intent.putExtra(EabApi.PARAM_EAB_CONTACT_URI, contact_uri);
		intent.putExtra(EabApi.PARAM_EAB_GROUP_NAME, group_name);
		intent.putExtra(EabApi.PARAM_EAB_MOVE_TO_GROUP_NAME, move_to_group_name);
		intent.putExtra(EabApi.PARAM_EAB_RESULT_CODE, 0);
		LocalBroadcastManager.getInstance(EabCallbacks.context).sendBroadcast(intent);
		LogApi.i("EAB_SciEabCbImpl", "sent sciEabCbMoveContactRsp");
		// delete big data
		SciXBuffer.XBufDelete(zBufId);
		return 0;
	}

	/**
	 * <p>
	 * 查询群组成员信息错误响应
	 * 
	 * @param zBufId
	 *            缓冲区ID，包含联系人缓冲区、成员数、群组名称和查询类型
	 * @return 错误代码：非0值：失败 0：成功
	 */
	@Override
	public int sciEabCbQueryEabErrRsp(long zBufId) {
		if (0 == zBufId) {
			LogApi.e("EAB_SciEabCbImpl", "sciEabCbQueryEabErrRsp zBufId is null");
			return 1;
		}
		// The error response carries its member list under EN_EAB_NTY_PARA_BUFFER_ID, whereas the
		// success response uses EN_EAB_NTY_PARA_ARRAY_POINT.
		long contactsBufId = SciXBuffer.XBufGetFiledLongX(zBufId, SciEabCb.EN_EAB_NTY_PARA_BUFFER_ID, 0, 0);
		int member_count = (int) SciXBuffer.XBufGetFiledLongX(zBufId, SciEabCb.EN_EAB_NTY_PARA_MEMBER_COUNT, 0, 0);
		String group_name = SciXBuffer.XBufGetFiledStrX(zBufId, SciEabCb.EN_EAB_NTY_PARA_GRP_NAME, 0, null);
		// Field 75 is read as an int and compared with 3 below to choose between the two
		// per-contact events.
		int contact_type = SciXBuffer.XBufGetFiledIntX(zBufId, 75, 0, 0);

		if (contactsBufId < 0) {
			contactsBufId = SciXBuffer.XBufGetFiledLongX(zBufId, SciEabCb.EN_EAB_NTY_PARA_BUFFER_ID, 0, 0);
		}
		int buffer_id = (int) contactsBufId;
		LogApi.i("EAB_SciEabCbImpl", "sciEabCbQueryEabErrRsp member_count : " + member_count);
		LogApi.i("EAB_SciEabCbImpl", "sciEabCbQueryEabErrRsp group_name : " + group_name);
		String contact_uri = null;
		// With several members, URIs whose state is not 2 go back to 0, nothing is stored, and
		// contact_uri ends up null.
		if (member_count > 1) {
			// 读联系人
			for (int index = 0; index < member_count; index++) {
				int member_buffer_id = (int) SciXBuffer.XBufGetNextUlong(buffer_id);
				contact_uri = SciXBuffer.XBufGetFiledStrX(member_buffer_id, SciEabCb.EN_EAB_NTY_PARA_URI, 0, null);
				// 尚未刷新时重置状态
				if (EabManager.getState(contact_uri) != 2) {
					EabManager.setState(contact_uri, 0);
				}
				// 释放联系人缓冲区
				SciXBuffer.XBufDelete(member_buffer_id);
			}
			contact_uri = null;
		} else if (member_count == 1) {
			// 读联系人
			int member_buffer_id = (int) SciXBuffer.XBufGetNextUlong(buffer_id);
			contact_uri = SciXBuffer.XBufGetFiledStrX(member_buffer_id, SciEabCb.EN_EAB_NTY_PARA_URI, 0, null);
			EabManager.setState(contact_uri, 2);
			if (!EabContactTable.getInstance().isExistContact(contact_uri)
					&& !EabStrangerDao.getInstance().exists(contact_uri)) {
				EabStrangerDao.getInstance().insertRecord(contact_uri);
			} else {
				EabContactTable.getInstance().updateTimeStamp(contact_uri);
				EabStrangerDao.getInstance().updateTimeStamp(contact_uri);
			}
			// 释放联系人缓冲区
			SciXBuffer.XBufDelete(member_buffer_id);
		}
		// Only a single-member failure with no group name produces a per-contact event, and type 3
		// selects EVENT_EAB_GET_CONTACT_INFO_FROM_SERVER_RSP. Every other case, including
		// member_count 0, sends the group summary event with result 1 and the group name as read.
		// For example, 1 member with group "" gives the contact event, and 3 members with group
		// "A" give a summary for "A".
		if (member_count == 1 && TextUtils.isEmpty(group_name)) {
			Intent intent;
			if (3 == contact_type) {
				intent = new Intent(EabApi.EVENT_EAB_GET_CONTACT_INFO_FROM_SERVER_RSP);
			} else {
				intent = new Intent(EabApi.EVENT_EAB_CONTACT_INFO_CHANGED);
			}
			intent.putExtra(EabApi.PARAM_EAB_RESULT_CODE, 1);
			intent.putExtra(EabApi.PARAM_EAB_CONTACT_URI, contact_uri);
			LocalBroadcastManager.getInstance(EabCallbacks.context).sendBroadcast(intent);
		} else {
			Intent intent = new Intent(EabApi.EVENT_EAB_GROUP_CONTACT_SUMMARY_CHANGED);
			intent.putExtra(EabApi.PARAM_EAB_RESULT_CODE, 1);
			intent.putExtra(EabApi.PARAM_EAB_GROUP_NAME, group_name);
			LocalBroadcastManager.getInstance(EabCallbacks.context).sendBroadcast(intent);

		}
		LogApi.i("EAB_SciEabCbImpl", "sent sciEabCbQueryEabErrRsp");
		// 释放联系人列表缓冲区
		SciXBuffer.XBufDelete(buffer_id);
		SciXBuffer.XBufDelete(zBufId);
		return 0;
	}

	/**
	 * <p>
	 * 查询群组成员信息响应
	 * <P>
	 * 单个联系人时更新联系人表或陌生人表，多个联系人时批量更新联系人表。
	 * 
	 * @param zBufId
	 *            缓冲区ID，包含联系人缓冲区、成员数、群组名称和查询类型
	 * @return 错误代码：非0值：失败 0：成功
	 */
	@Override
	public int sciEabCbQueryEabRsp(long zBufId) {
		LogApi.i("EAB_SciEabCbImpl", "sciEabCbQueryEabRsp");
		if (0 == zBufId) {
			LogApi.e("EAB_SciEabCbImpl", "SciEabCbImpl sciQueryEabRsp zBufId is null");
			return 1;
		}

		// 群组成员的数目
		int member_count = (int) SciXBuffer.XBufGetFiledLongX(zBufId, SciEabCb.EN_EAB_NTY_PARA_MEMBER_COUNT, 0, 0);
		// 群组的联系人的缓冲区ID
		long zBufIdContacts = SciXBuffer.XBufGetFiledLongX(zBufId, SciEabCb.EN_EAB_NTY_PARA_ARRAY_POINT, 0, 0);

		// 获取绑定的成员账号信息
		long account_buffer_id = SciXBuffer.XBufGetFiledLongX(zBufId, SciEabCb.EN_EAB_NTY_PARA_BUFFER_ID, 0, 0);
		long operation_user_num = SciXBuffer.XBufGetFiledLongX(zBufId, SciEabCb.EN_EAB_NTY_PARA_BUFFER_COUNT, 0, 0);
		String group_name = SciXBuffer.XBufGetFiledStrX(zBufId, SciEabCb.EN_EAB_NTY_PARA_GRP_NAME, 0, null);
		int contact_type = SciXBuffer.XBufGetFiledIntX(zBufId, 75, 0, 0);
		LogApi.i("EAB_SciEabCbImpl", "sciEabCbQueryEabRsp member_count : " + member_count);
		// Each entry in the account list buffer sets that account's state to 2 before the members
		// are processed; an operation_user_num of 0 skips this loop.
		for (int index = 0; index < operation_user_num; index++) {
			int account_member_buffer_id = (int) SciXBuffer.XBufGetNextUlong((int) account_buffer_id);
			if (account_member_buffer_id < 0) {
				account_member_buffer_id = (int) SciXBuffer.XBufGetNextUlong((int) account_buffer_id);
			}
			String account = SciXBuffer.XBufGetFiledStrX(account_member_buffer_id, SciEabCb.EN_EAB_NTY_PARA_ACCOUNT, 0, null);
			EabManager.setState(account, 2);
			// 释放账号缓冲区
			SciXBuffer.XBufDelete(account_member_buffer_id);
		}
		String contact_uri = null;
		QueryResult result = null;
		// A single member is routed by whether any mapping row lists it. With none it goes to the
		// stranger table; otherwise it goes to the contact table. Either helper deletes the member
		// buffer, and a null URI skips both, leaving result null.
		if (member_count == 1) {
			int member_buffer_id = (int) SciXBuffer.XBufGetNextUlong((int) zBufIdContacts);
			contact_uri = SciXBuffer.XBufGetFiledStrX(member_buffer_id, SciEabCb.EN_EAB_NTY_PARA_URI, 0, null);
			EabManager.setState(contact_uri, 2);
			if (null != contact_uri) {
				// 不属于任何群组时按陌生人处理
				if (EabGroupMappingDao.getInstance().isGroupEmpty(contact_uri)) {
					result = updateStrangerInfo(member_buffer_id);
				} else {
					result = updateSingleContactInfo(member_buffer_id);
				}
			}
		} else if (member_count > 1) {
			// 获取分组内的联系人
			updateBatchContacts(member_count, (int) zBufIdContacts);
		}
		// A non-empty group name always yields the summary event with result 0, whatever the
		// member updates did. Otherwise a per-contact event goes out only for one member whose
		// helper reported success, carrying that helper's code of 0 or 5. Several members without
		// a group name, or a helper returning success false, send nothing.
		if (group_name != null && group_name.length() != 0) {
			Intent intent = new Intent(EabApi.EVENT_EAB_GROUP_CONTACT_SUMMARY_CHANGED);
			intent.putExtra(EabApi.PARAM_EAB_GROUP_NAME, group_name);
			intent.putExtra(EabApi.PARAM_EAB_RESULT_CODE, 0);
			LocalBroadcastManager.getInstance(EabCallbacks.context).sendBroadcast(intent);
		} else if (member_count == 1 && result != null && result.success) {
			int resultCode = result.resultCode;
			Intent intent;
			if (3 == contact_type) {
				intent = new Intent(EabApi.EVENT_EAB_GET_CONTACT_INFO_FROM_SERVER_RSP);
			} else {
				intent = new Intent(EabApi.EVENT_EAB_CONTACT_INFO_CHANGED);
			}
			intent.putExtra(EabApi.PARAM_EAB_CONTACT_URI, contact_uri);
			intent.putExtra(EabApi.PARAM_EAB_RESULT_CODE, resultCode);
			LocalBroadcastManager.getInstance(EabCallbacks.context).sendBroadcast(intent);
		}
		LogApi.i("EAB_SciEabCbImpl", "sent sciEabCbQueryEabRsp");
		// 释放联系人列表缓冲区
		SciXBuffer.XBufDelete((int) zBufIdContacts);
		SciXBuffer.XBufDelete(zBufId);
		return 0;
	}

	/**
	 * Starts from success with code 0 and adjusts by the member's result code.
	 * SEARCH_EAB_PEER_INFO_CHANGE parses the contact in mode 0 and updates or inserts the stranger
	 * row; an insert returning -1 turns success off. "50001" only refreshes the stranger's
	 * timestamp and turns success off. Any other code, including a missing one, keeps success and
	 * sets code 5. The member buffer is deleted before returning, so the caller must not read it
	 * again.
	 */
	private QueryResult updateStrangerInfo(int member_buffer_id) {
		QueryResult result = new QueryResult();
		result.resultCode = 0;
		result.success = true;
		LogApi.i("EAB_SciEabCbImpl", "updateStrangerInfo");

		String result_code = SciXBuffer.XBufGetFiledStrX(member_buffer_id, SciEabCb.EN_EAB_NTY_PARA_RESULT_CODE, 0, null);
		String contact_uri = SciXBuffer.XBufGetFiledStrX(member_buffer_id, SciEabCb.EN_EAB_NTY_PARA_URI, 0, null);
		if (result_code == null) {
			result_code = SciEabCb.SEARCH_EAB_PEER_INFO_FAILED;
		}
		if (result_code.equals(SciEabCb.SEARCH_EAB_PEER_INFO_CHANGE)) {
			EabContact contact = parseContact(member_buffer_id, 0);
			contact.setTimeStamp(EabGroupMapping.currentTimeStamp());
			contact.setContactType(EabApi.CONTACT_TYPE_ENTERPRISE);
			contact.setIsStranger(true);
			ContentValues values = EabContact.getStrangerContentValues(contact);
			// Existence is checked by the raw URI field, but the update is keyed by
			// contact.getUri(), which parseContact may have set to the service number.
			boolean existFlag = EabStrangerDao.getInstance().exists(contact_uri);
			if (existFlag) {
				LogApi.i("EAB_SciEabCbImpl", "EabStrangerTable update");
				EabStrangerDao.getInstance().updateContact(contact.getUri(), values);
			} else {
				LogApi.i("EAB_SciEabCbImpl", "EabStrangerTable insert");
				// 插入数据
				EabStrangerDao.getInstance();

				long flag = EabStrangerDao.insert(values);
				if (flag == -1) {
					result.success = false;
				}
			}
		} else if (result_code.equals("50001")) {
			EabStrangerDao.getInstance().updateTimeStamp(contact_uri);
			result.success = false;
		} else {
			result.resultCode = 5;
		}
		// 释放联系人缓冲区
		SciXBuffer.XBufDelete(member_buffer_id);
		return result;
	}

	/**
	 * Same decision table as updateStrangerInfo, applied to the contact table with the stranger
	 * flag off and ordinary content values. For example, code "50001" refreshes the contact row's
	 * timestamp and returns success false, so no per-contact broadcast follows.
	 */
	private QueryResult updateSingleContactInfo(int member_buffer_id) {
		QueryResult result = new QueryResult();
		result.resultCode = 0;
		result.success = true;
		LogApi.i("EAB_SciEabCbImpl", "updateSingleContactInfo");

		String result_code = SciXBuffer.XBufGetFiledStrX(member_buffer_id, SciEabCb.EN_EAB_NTY_PARA_RESULT_CODE, 0, null);
		String contact_uri = SciXBuffer.XBufGetFiledStrX(member_buffer_id, SciEabCb.EN_EAB_NTY_PARA_URI, 0, null);
		if (result_code == null) {
			result_code = SciEabCb.SEARCH_EAB_PEER_INFO_FAILED;
		}
		if (result_code.equals(SciEabCb.SEARCH_EAB_PEER_INFO_CHANGE)) {
			EabContact contact = parseContact(member_buffer_id, 0);
			contact.setTimeStamp(EabGroupMapping.currentTimeStamp());
			contact.setContactType(EabApi.CONTACT_TYPE_ENTERPRISE);
			contact.setIsStranger(false);
			ContentValues values = EabContact.getContentValues(contact);
			boolean existFlag = EabContactTable.getInstance().isExistContact(contact_uri);
			if (existFlag) {
				LogApi.i("EAB_SciEabCbImpl", "EabContactTable update");
				EabContactTable.getInstance().updateContact(contact.getUri(), values);
			} else {
				LogApi.i("EAB_SciEabCbImpl", "EabContactTable insert");
				// 插入数据
				EabContactTable.getInstance();

				long flag = EabContactTable.insertContact(values);
				if (flag == -1) {
					result.success = false;
				}
			}
		} else if (result_code.equals("50001")) {
			EabContactTable.getInstance().updateTimeStamp(contact_uri);
			result.success = false;
		} else {
			result.resultCode = 5;
		}
		// 释放联系人缓冲区
		SciXBuffer.XBufDelete(member_buffer_id);
		return result;
	}

	/**
	 * <p>
	 * 查询个人提交资料错误回应
	 * 
	 * @param zBufId
	 *            缓冲区ID，包含联系人缓冲区、成员数、结果码和查询类型
	 * @return 错误代码：非0值：失败 0：成功
	 */
	@Override
	public int sciEabCbQueryPrvEabErrRsp(long zBufId) {
		if (0 == zBufId) {
			LogApi.e("EAB_SciEabCbImpl", "sciEabCbQueryPrvEabErrRsp zBufId is null");
			return 1;
		}
		long contactsBufId = SciXBuffer.XBufGetFiledLongX(zBufId, SciEabCb.EN_EAB_NTY_PARA_BUFFER_ID, 0, 0);
		int member_count = (int) SciXBuffer.XBufGetFiledLongX(zBufId, SciEabCb.EN_EAB_NTY_PARA_MEMBER_COUNT, 0, 0);
		long result_code = SciXBuffer.XBufGetFiledLongX(zBufId, SciEabCb.EN_EAB_NTY_PARA_ERROR_STATE_CODE, 0, 0);
		int contact_type = SciXBuffer.XBufGetFiledIntX(zBufId, 75, 0, 0);
		if (contactsBufId < 0) {
			contactsBufId = SciXBuffer.XBufGetFiledLongX(zBufId, SciEabCb.EN_EAB_NTY_PARA_BUFFER_ID, 0, 0);
		}
		int buffer_id = (int) contactsBufId;
		// Error state code 4 becomes result 3, code 5 becomes result 4, and any other code becomes
		// 1.
		int result_code_type = 1;
		if (result_code == 4) {
			result_code_type = 3;
		} else if (result_code == 5) {
			result_code_type = 4;
		}
		String contact_uri = null;
		if (member_count > 1) {
			// 读联系人
			for (int index = 0; index < member_count; index++) {
				int member_buffer_id = (int) SciXBuffer.XBufGetNextUlong(buffer_id);
				if (member_buffer_id < 0) {
					member_buffer_id = (int) SciXBuffer.XBufGetNextUlong(buffer_id);
				}
				// In the multi-member branch the key comes from the ACCOUNT field, while the
				// single-member branch below reads the URI field.
				contact_uri = SciXBuffer.XBufGetFiledStrX(member_buffer_id, SciEabCb.EN_EAB_NTY_PARA_ACCOUNT, 0, null);
				// 尚未刷新时重置状态
				if (EabManager.getState(contact_uri) != 2) {
					EabManager.setState(contact_uri, 0);
				}
				// Both the contact and stranger timestamps are refreshed for each member,
				// whichever table actually holds it.
				EabContactTable.getInstance().updateTimeStamp(contact_uri);
				EabStrangerDao.getInstance().updateTimeStamp(contact_uri);
				// 释放联系人缓冲区
				SciXBuffer.XBufDelete(member_buffer_id);
			}
			contact_uri = null;
		} else if (member_count == 1) {
			// 读联系人
			int member_buffer_id = (int) SciXBuffer.XBufGetNextUlong(buffer_id);
			contact_uri = SciXBuffer.XBufGetFiledStrX(member_buffer_id, SciEabCb.EN_EAB_NTY_PARA_URI, 0, null);
			EabManager.setState(contact_uri, 2);
			EabContactTable.getInstance().updateTimeStamp(contact_uri);
			EabStrangerDao.getInstance().updateTimeStamp(contact_uri);
			// 释放联系人缓冲区
			SciXBuffer.XBufDelete(member_buffer_id);
		}
		Intent intent;
		// Unlike sciEabCbQueryEabErrRsp, a per-contact event is sent here for every member count;
		// the URI extra is added only when there is exactly one member.
		if (3 == contact_type) {
			intent = new Intent(EabApi.EVENT_EAB_GET_CONTACT_INFO_FROM_SERVER_RSP);
		} else {
			intent = new Intent(EabApi.EVENT_EAB_CONTACT_INFO_CHANGED);
		}
		intent.putExtra(EabApi.PARAM_EAB_RESULT_CODE, result_code_type);
		if (member_count == 1) {
			intent.putExtra(EabApi.PARAM_EAB_CONTACT_URI, contact_uri);
		}
		LocalBroadcastManager.getInstance(EabCallbacks.context).sendBroadcast(intent);
		LogApi.i("EAB_SciEabCbImpl", "sent sciEabCbQueryPrvEabErrRsp");
		// 释放联系人列表缓冲区
		SciXBuffer.XBufDelete(buffer_id);
		SciXBuffer.XBufDelete(zBufId);
		return 0;
	}

	/**
	 * <p>
	 * 查询个人提交资料回应
	 * <p>
	 * 与查询群组成员信息响应的处理相同。
	 * 
	 * @param zBufId
	 *            响应数据的缓冲区ID
	 * @return 错误代码：非0值：失败 0：成功
	 */
	@Override
	public int sciEabCbQueryPrvEabRsp(long zBufId) {
		LogApi.i("EAB_SciEabCbImpl", "sciEabCbQueryPrvEabRsp");
		// Delegates entirely, so the broadcasts and table writes match those of a group-member
		// query response.
		return sciEabCbQueryEabRsp(zBufId);
	}

	/**
	 * <p>
	 * 批量查找错误响应
	 * 
	 * @param zBufId
	 *            缓冲区ID，包含交互序列号和结果码
	 * @return 错误代码：非0值：失败 0：成功
	 */
	@Override
	public int sciEabCbSearchEabErrRsp(long zBufId) {
		LogApi.i("EAB_SciEabCbImpl", "sciEabCbSearchEabErrRsp");
		if (0 == zBufId) {
			LogApi.e("EAB_SciEabCbImpl", "sciEabCbSearchEabErrRsp zBufId is null");
			return 1;
		}
		int cookie = (int) SciXBuffer.XBufGetFiledLongX(zBufId, SciEabCb.EN_EAB_NTY_PARA_COOKIE, 0, 0);
		long operation_type = SciXBuffer.XBufGetFiledLongX(zBufId, SciEabCb.EN_EAB_NTY_PARA_ERROR_STATE_CODE, 0, 0);
		// Error state code 8 is reported as result 2; any other code is reported as 1.
		int result_code = 1;
		if (8 == operation_type) {
			result_code = 2;
		}
		Intent intent = new Intent(EabApi.EVENT_EAB_SEARCH_SERVER_CONTACT_RESULT);
		intent.putExtra(EabApi.PARAM_EAB_COOKIE, cookie);
		intent.putExtra(EabApi.PARAM_EAB_RESULT_CODE, result_code);
		LocalBroadcastManager.getInstance(EabCallbacks.context).sendBroadcast(intent);
		LogApi.i("EAB_SciEabCbImpl", "sent sciEabCbSearchEabErrRsp");
		SciXBuffer.XBufDelete(zBufId);
		return 0;
	}

	/**
	 * <p>
	 * 批量查找响应
	 * <p>
	 * 该接口用于将搜索到的联系人结果展示到表单
	 * 
	 * @param zBufId
	 *            缓冲区ID，包含交互序列号、分页信息和联系人缓冲区
	 * @return 错误代码：非0值：失败 0：成功
	 */
	@Override
	public int sciEabCbSearchEabRsp(long zBufId) {
		LogApi.i("EAB_SciEabCbImpl", "sent sciEabCbSearchEabRsp");
		if (0 == zBufId) {
			LogApi.e("EAB_SciEabCbImpl", "sciEabCbSearchEabRsp zBufId is null");
			return 1;
		}
		int cookie = (int) SciXBuffer.XBufGetFiledLongX(zBufId, SciEabCb.EN_EAB_NTY_PARA_COOKIE, 0, 0);
		// 获取搜索的联系人
		long zBufIdContacts = SciXBuffer.XBufGetFiledLongX(zBufId, SciEabCb.EN_EAB_NTY_PARA_ARRAY_POINT, 0, 0);

		// Paging values are forwarded unchanged in the broadcast.
		long start_page = SciXBuffer.XBufGetFiledLongX(zBufId, SciEabCb.EN_EAB_NTY_PARA_START_PAGE, 0, 0);
		long page_size = SciXBuffer.XBufGetFiledLongX(zBufId, SciEabCb.EN_EAB_NTY_PARA_PAGE_SIZE, 0, 0);
		long total_page = SciXBuffer.XBufGetFiledLongX(zBufId, SciEabCb.EN_EAB_NTY_PARA_TOTAL_PAGE, 0, 0);
		long total_count = SciXBuffer.XBufGetFiledLongX(zBufId, SciEabCb.EN_EAB_NTY_PARA_TOTAL_COUNT, 0, 0);
		int contact_count = (int) SciXBuffer.XBufGetFiledLongX(zBufId, SciEabCb.EN_EAB_NTY_PARA_MEMBER_COUNT, 0, 0);
		LogApi.i("EAB_SciEabCbImpl", "sciEabCbSearchEabRsp member_count : " + contact_count);
		// The contact list buffer is deleted at the end even when contact_count is 0 and the
		// buffer was never read.
		int buffer_id = (int) zBufIdContacts;
		// 只有在contact_count > 0的情况才去解析
		EabContact contact = null;
		List contacts = new ArrayList();
		if (contact_count > 0) {
			for (int index = 0; index < contact_count; index++) {
				int member_buffer_id = (int) SciXBuffer.XBufGetNextUlong(buffer_id);
				String service_number = SciXBuffer.XBufGetFiledStrX(member_buffer_id, SciEabCb.EN_EAB_NTY_PARA_SERVICE_NUMBER, 0, null);
				boolean isStranger = true;
				// A member counts as a stranger when it has no service number or when no mapping
				// row lists that number; sciEabCbSearchStructureRsp uses the same test.
				if (service_number != null) {
					isStranger = EabGroupMappingDao.getInstance().isGroupEmpty(service_number);
				}
				LogApi.i("EAB_SciEabCbImpl", "sciEabCbSearchEabRsp service_number : " + service_number + " isStranger : "
						+ isStranger);
				// Mode 1 makes parseContact store the service number as the URI. These results are
				// only broadcast, never stored.
				contact = parseContact(member_buffer_id, 1);
				contact.setContactType(EabApi.CONTACT_TYPE_ENTERPRISE);
				contact.setIsStranger(isStranger);
				contacts.add(contact);
				SciXBuffer.XBufDelete(member_buffer_id);
			}
		}

		Intent intent = new Intent(EabApi.EVENT_EAB_SEARCH_SERVER_CONTACT_RESULT);
		intent.putExtra(EabApi.PARAM_EAB_COOKIE, cookie);
		intent.putExtra(EabApi.PARAM_EAB_RESULT_CODE, 0);
		intent.putExtra(EabApi.PARAM_EAB_START_PAGE, start_page);
		intent.putExtra(EabApi.PARAM_EAB_PAGE_SIZE, page_size);
		intent.putExtra(EabApi.PARAM_EAB_TOTAL_PAGE, total_page);
		intent.putExtra(EabApi.PARAM_EAB_TOTAL_COUNT, total_count);
		intent.putExtra(EabApi.PARAM_EAB_CONTACT_LIST, (ArrayList) contacts);
		LocalBroadcastManager.getInstance(EabCallbacks.context).sendBroadcast(intent);
		SciXBuffer.XBufDelete(zBufIdContacts);
		SciXBuffer.XBufDelete(zBufId);
		LogApi.i("EAB_SciEabCbImpl", "sent sciSearchEabRsp");
		return 0;
	}

	/**
	 * <p>
	 * 查找组织结构错误返回
	 * <p>
	 * 
	 * @param zBufId
	 *            错误的通用数据
	 * @return 错误代码：非0值：失败 0：成功
	 */
	@Override
	public int sciEabCbSearchStructureErrRsp(long zBufId) {
		LogApi.i("EAB_SciEabCbImpl", "sciEabCbSearchStructureErrRsp");
		if (0 == zBufId) {
			LogApi.e("EAB_SciEabCbImpl", "sciEabCbSearchStructureErrRsp zBufId is null");
			return 1;
		}
		int cookie = (int) SciXBuffer.XBufGetFiledLongX(zBufId, SciEabCb.EN_EAB_NTY_PARA_COOKIE, 0, 0);

		Intent intent = new Intent(EabApi.EVENT_EAB_SEARCH_STRUCTURE_RESULT);
		intent.putExtra(EabApi.PARAM_EAB_COOKIE, cookie);
		intent.putExtra(EabApi.PARAM_EAB_RESULT_CODE, 1);
		LocalBroadcastManager.getInstance(EabCallbacks.context).sendBroadcast(intent);

		LogApi.i("EAB_SciEabCbImpl", "sent sciEabCbSearchStructureErrRsp");
		SciXBuffer.XBufDelete(zBufId);
		return 0;
	}

	/**
	 * <p>
	 * 查找组织结构响应
	 * <p>
	 * 该接口用于返回查找后的组织结构的数据，部门和成员的各字段按序号从缓冲区中读取。
	 * 
	 * @param zBufId
	 *            缓冲区ID，包含交互序列号、起始页码、页大小、部门信息和成员信息
	 * @return 错误代码：非0值：失败 0：成功
	 */
	@Override
	public int sciEabCbSearchStructureRsp(long zBufId) {
		LogApi.i("EAB_SciEabCbImpl", "sent sciEabCbSearchStructureRsp");
		if (0 == zBufId) {
			LogApi.e("EAB_SciEabCbImpl", "sciEabCbSearchStructureRsp zBufId is null");
			return 1;
		}
		// 获取cookie值
		int cookie = (int) SciXBuffer.XBufGetFiledLongX(zBufId, SciEabCb.EN_EAB_NTY_PARA_COOKIE, 0, 0);
		long start_page = SciXBuffer.XBufGetFiledLongX(zBufId, SciEabCb.EN_EAB_NTY_PARA_START_PAGE, 0, 0);
		long page_size = SciXBuffer.XBufGetFiledLongX(zBufId, SciEabCb.EN_EAB_NTY_PARA_PAGE_SIZE, 0, 0);
		int dept_count = (int) SciXBuffer.XBufGetFiledLongX(zBufId, SciEabCb.EN_EAB_NTY_PARA_DEPT_COUNT, 0, 0);
		int member_count = (int) SciXBuffer.XBufGetFiledLongX(zBufId, SciEabCb.EN_EAB_NTY_PARA_MEMBER_COUNT, 0, 0);
		LogApi.i("EAB_SciEabCbImpl", new StringBuilder().append("sciEabCbSearchStructureRsp dept_count : ").append(dept_count)
				.append(" member_count : ").append(member_count).toString());
		List depts = new ArrayList();
		List contacts = new ArrayList();
		EabDept dept = null;
		EabContact contact = null;
		// Unlike in the search response, departments and members here are not sub-buffers but
		// repeated fields of zBufId itself, read by index 0 to count - 1.
		for (int index = 0; index < dept_count; index++) {
			String dept_name = SciXBuffer.XBufGetFiledStrX(zBufId, SciEabCb.EN_EAB_NTY_PARA_DEPT_NAME, index, null);
			String dept_code = SciXBuffer.XBufGetFiledStrX(zBufId, SciEabCb.EN_EAB_NTY_PARA_DEPT_CODE, index, null);
			dept = new EabDept();
			dept.setDeptName(dept_name);
			dept.setDeptCode(dept_code);
			depts.add(dept);
		}
		for (int index = 0; index < member_count; index++) {
			String contact_name = SciXBuffer.XBufGetFiledStrX(zBufId, SciEabCb.EN_EAB_NTY_PARA_NAME, index, null);
			String account = SciXBuffer.XBufGetFiledStrX(zBufId, SciEabCb.EN_EAB_NTY_PARA_ACCOUNT, index, null);
			String service_number = SciXBuffer.XBufGetFiledStrX(zBufId, SciEabCb.EN_EAB_NTY_PARA_SERVICE_NUMBER, index, null);
			// Members carry only name, account and service number; no URI, type or sort key is
			// set.
			contact = new EabContact();
			contact.setName(contact_name);
			contact.setAccount(account);
			contact.setServiceNumber(service_number);
			// 判断一下是否是陌生人
			boolean isStranger = true;
			if (service_number != null) {
				// 通过service_number判断是否存在于群组中，如果存在不为空，false，否则true
				isStranger = EabGroupMappingDao.getInstance().isGroupEmpty(service_number);
			}
			contact.setIsStranger(isStranger);
			contacts.add(contact);
		}

		Intent intent = new Intent(EabApi.EVENT_EAB_SEARCH_STRUCTURE_RESULT);
		intent.putExtra(EabApi.PARAM_EAB_COOKIE, cookie);
		intent.putExtra(EabApi.PARAM_EAB_RESULT_CODE, 0);
		intent.putExtra(EabApi.PARAM_EAB_START_PAGE, start_page);
		intent.putExtra(EabApi.PARAM_EAB_PAGE_SIZE, page_size);
		intent.putExtra(EabApi.PARAM_EAB_DEPT_LIST, (ArrayList) depts);
		intent.putExtra(EabApi.PARAM_EAB_CONTACT_LIST, (ArrayList) contacts);
		LocalBroadcastManager.getInstance(EabCallbacks.context).sendBroadcast(intent);

		// Only zBufId is deleted, since no sub-buffer was read.
		SciXBuffer.XBufDelete(zBufId);
		LogApi.i("EAB_SciEabCbImpl", "sent sciSearchStructureRsp");
		return 0;
	}

}
