/*
 * Handles notifications pushed from the SCI EAB layer. Each callback takes a native buffer ID and
 * returns 1 at once when it is zero. Otherwise it reads fields with SciXBuffer, updates the group
 * table, the group-contact mapping table, the contact table and EabManager's member counts and
 * states, and releases the buffers it reads. A group sync snapshots the old group list, clears
 * groups, mappings and EabManager, and re-inserts groups and mappings from the notification. It
 * then starts per-group contact requests on a separate thread and broadcasts how the group list
 * changed. Results reach listeners as local broadcasts on EabCallbacks.context.
 */
package com.huawei.rcs.eab;

import android.content.ContentValues;
import android.content.Intent;
import android.support.v4.content.LocalBroadcastManager;

import com.huawei.rcs.log.LogApi;
import com.huawei.rcs.login.LoginApi;
import com.huawei.rcs.system.SysApi;
import com.huawei.sci.SciEab;
import com.huawei.sci.SciEabCb;
import com.huawei.sci.SciXBuffer;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * The implementation of notify callback mechanism
 *
 */

final class NotifyCallbackImpl implements SciEabCb.NotifyCallback {

	/**
	 * Reads count contact sub-buffers in order and builds a custom-type contact from each, using
	 * the same fields as RequestCallbackImpl.parseBasicContact. Only contacts whose URI is not yet
	 * in the contact table are kept. The insert runs on a one-off background thread, so this
	 * returns 0 before any row is written. It deletes every sub-buffer and the list buffer itself,
	 * so the caller releases only the outer buffer.
	 */
	private int addContacts(int count, int buffer_id) {

		List contacts = new ArrayList();
		EabContact contact = null;
		// 获取已经存在于数据库的联系人列表
		HashMap existingContacts = getExistingContactUris();

		for (int index = 0; index < count; index++) {
			// Each XBufGetNextUlong call returns the next member's sub-buffer ID from the list
			// buffer, so the loop reads it exactly once per member.
			int member_buffer_id = (int) SciXBuffer.XBufGetNextUlong(buffer_id);
			contact = new EabContact();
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

			// The sort key is the upper-cased first character of the capitalized pinyin, so a name
			// whose pinyin is "zhangsan" gets "Z". A null or empty pinyin leaves the sort key
			// unset.
			String pinyin = EabGroupMapping.toPinyin(name);
			contact.setPinYin(pinyin);
			if (pinyin != null && pinyin.length() != 0) {
				contact.setSortkey(String.valueOf(EabGroupMapping.capitalize(pinyin).charAt(0)).toUpperCase());
			}
			contact.setIsStranger(false);
			// 只添加联系人表中尚不存在的联系人
			if (!existingContacts.containsKey(contact.getUri())) {
				EabContact.getContentValues(contact);
				contacts.add(contact);
			}
			// The sub-buffer is freed whether or not the contact was kept, because its fields have
			// already been read into the EabContact.
			SciXBuffer.XBufDelete(member_buffer_id);
		}
		// 释放联系人缓冲区
		SciXBuffer.XBufDelete(buffer_id);
		// sync contacts.
		AddContactsTask task = new AddContactsTask(contacts);
		// A fresh single-thread executor runs the one insert task. shutdown lets that task finish
		// but accepts no further work, so the thread ends once the task is done.
		ExecutorService executor = Executors.newSingleThreadExecutor();
		executor.submit(task);
		executor.shutdown();
		return 0;
	}

	/**
	 * Compares the two group lists by name. A name only in the new list becomes CONTACT_GROUP_ADD,
	 * a name in both with a different etag becomes CONTACT_GROUP_UPDATE, and a name only in the
	 * old list becomes CONTACT_GROUP_DELETE. For example, old [A/e1, B/e2] and new [A/e1, C/e3]
	 * report C added and B deleted, and A is left out. Both passes are nested loops, so the cost
	 * grows with the product of the list sizes.
	 */
	private static int notifyGroupChanges(List oldList, List newList) {
		List list = new ArrayList();
		String oldEtag = null;
		EabGroupChangeInfo change_info = null;
		for (Iterator newInterator = newList.iterator(); newInterator.hasNext();) {
			EabGroup newGroup = (EabGroup) newInterator.next();
			String newGroupName = newGroup.getGroupName();
			String newEtag = newGroup.getEtag();
			boolean isExist = false;
			for (Iterator oldInterator = oldList.iterator(); oldInterator.hasNext();) {
				EabGroup oldGroup = (EabGroup) oldInterator.next();
				String oldGroupName = oldGroup.getGroupName();
				// The inner loop breaks on the first name match, so when isExist is true oldEtag
				// holds the etag of that matching old group.
				oldEtag = oldGroup.getEtag();
				if (newGroupName.equals(oldGroupName)) {
					isExist = true;
					break;
				}
			}
			if (isExist) {
				if (!newEtag.equals(oldEtag)) {
					change_info = new EabGroupChangeInfo();
					change_info.setGroupName(newGroupName);
					change_info.setChangeType(EabApi.CONTACT_GROUP_UPDATE);
					list.add(change_info);
				}
			} else {
				change_info = new EabGroupChangeInfo();
				change_info.setGroupName(newGroupName);
				change_info.setChangeType(EabApi.CONTACT_GROUP_ADD);
				list.add(change_info);
			}
		}
		for (Iterator oldInterator = oldList.iterator(); oldInterator.hasNext();) {
			EabGroup oldGroup = (EabGroup) oldInterator.next();
			String oldGroupName = oldGroup.getGroupName();
			oldGroup.getEtag();
			boolean isExist = false;
			for (Iterator newInterator = newList.iterator(); newInterator.hasNext();) {
				EabGroup newGroup = (EabGroup) newInterator.next();
				String newGroupName = newGroup.getGroupName();
				newGroup.getEtag();
				if (oldGroupName.equals(newGroupName)) {
					isExist = true;
					break;
				}
			}
			if (!isExist) {
				change_info = new EabGroupChangeInfo();
				change_info.setGroupName(oldGroupName);
				change_info.setChangeType(EabApi.CONTACT_GROUP_DELETE);
				list.add(change_info);
			}
		}
		// The event is broadcast even when nothing changed; receivers then find no change-list
		// extra rather than an empty list.
		Intent intent = new Intent(EabApi.EVENT_EAB_GROUP_LIST_CHANGED);
		if (list.size() > 0) {
			intent.putExtra(EabApi.PARAM_EAB_GROUP_CHANGE_LIST, (ArrayList) list);
		}
		LocalBroadcastManager.getInstance(EabCallbacks.context).sendBroadcast(intent);
		return 0;
	}

	/**
	 * Puts the URIs returned by getAllUris into a map as keys with null values, so callers can
	 * test membership with containsKey.
	 */
	private static HashMap getExistingContactUris() {
		HashMap existingContacts = new HashMap();
		// 首先从联系人表中查询所有联系人的uri
		List uriList = EabContactTable.getInstance().getAllUris();
		for (Iterator iter = uriList.iterator(); iter.hasNext();) {
			String contactUri = (String) iter.next();
			existingContacts.put(contactUri, null);
		}
		return existingContacts;
	}

	/**
	 * Inserts one group-table row per group sub-buffer, holding its URI, name and etag, and
	 * returns the names in buffer order for ContactUriSyncTask. Each sub-buffer and the list
	 * buffer are deleted here, so the caller must not touch the list buffer afterwards.
	 */
	private static List syncGroupList(int count, int buffer_id) {
		List groupNameList = new ArrayList();
		// XBuf 获取群组信息
		for (int group_index = 0; group_index < count; group_index++) {
			int group_buffer_id = (int) SciXBuffer.XBufGetNextUlong(buffer_id);
			String group_uri = SciXBuffer.XBufGetFiledStrX(group_buffer_id, SciEabCb.EN_EAB_NTY_PARA_URI, 0, null);
			String group_name = SciXBuffer.XBufGetFiledStrX(group_buffer_id, SciEabCb.EN_EAB_NTY_PARA_GRP_NAME, 0, null);
			String etag = SciXBuffer.XBufGetFiledStrX(group_buffer_id, SciEabCb.EN_EAB_NTY_PARA_ETAGS, 0, null);
			groupNameList.add(group_name);
			LogApi.i("EAB_SciEabCbImpl", "getSyncGroupList group_uri : " + group_uri);
			LogApi.i("EAB_SciEabCbImpl", "getSyncGroupList group_name : " + group_name);
			LogApi.i("EAB_SciEabCbImpl", "getSyncGroupList etag : " + etag);
			// 保存群组
			EabGroup group = new EabGroup();
			group.setGroupUri(group_uri);
			group.setGroupName(group_name);
			group.setEtag(etag);
			ContentValues values = EabGroup.getContentValues(group);
			EabGroupTable.getInstance().insert(values);
			SciXBuffer.XBufDelete(group_buffer_id);
		}
		SciXBuffer.XBufDelete(buffer_id);
		return groupNameList;
	}

	/**
	 * Each contact entry carries a URI, a group name and a type. Every entry raises that group's
	 * member count in EabManager and yields one mapping row. Enterprise entries also get state 0
	 * and, when their URI is not in the contact table, a placeholder contact. Mappings and
	 * placeholders are written on a background thread. The counts are copied into the group table
	 * synchronously, because EabManager already holds them complete.
	 */
	private int syncContactList(int count, int buffer_id) {
		List mappingList = new ArrayList();
		List contactList = new ArrayList();
		HashMap existingContacts = getExistingContactUris();
		for (int index = 0; index < count; index++) {
			int buffer_id_contact = (int) SciXBuffer.XBufGetNextUlong(buffer_id);
			String contact_uri = SciXBuffer.XBufGetFiledStrX(buffer_id_contact, SciEabCb.EN_EAB_NTY_PARA_URI, 0, null);
			String group_name_contact = SciXBuffer.XBufGetFiledStrX(buffer_id_contact, SciEabCb.EN_EAB_NTY_PARA_GRP_NAME, 0, null);
			int contact_type = (int) SciXBuffer.XBufGetFiledLongX(buffer_id_contact, SciEabCb.EN_EAB_NTY_PARA_TYPE, 0, 0);
			LogApi.i("EAB_SciEabCbImpl", "getSyncContactList contact_uri : " + contact_uri + " group_name : " + group_name_contact
					+ " contact_type : " + contact_type);
			// 刷新群组内联系人列表
			EabManager.incrementMemberCount(group_name_contact);
			if (contact_type == EabApi.CONTACT_TYPE_ENTERPRISE) {
				EabManager.setState(contact_uri, 0);
			}
			EabGroupMapping map = new EabGroupMapping();
			map.setGroupName(group_name_contact);
			map.setContactUri(contact_uri);
			mappingList.add(map);
			SciXBuffer.XBufDelete(buffer_id_contact);
			// insert contact into db.
			if (contact_type == EabApi.CONTACT_TYPE_ENTERPRISE && !existingContacts.containsKey(contact_uri)) {
				EabContact enterpriseContact = new EabContact();
				enterpriseContact.setContactType(EabApi.CONTACT_TYPE_ENTERPRISE);
				// 联系人昵称，界面显示优先级最高
				enterpriseContact.setName(contact_uri);
				// 联系人uri
				enterpriseContact.setUri(contact_uri);
				// 联系人名字的拼音
				enterpriseContact.setPinYin(contact_uri);
				// With capability enabled the account is derived from the URI through
				// EabManager.getAccountFromUri; otherwise the placeholder has no account.
				if (EabManager.isCapabilityEnabled()) {
					EabManager.getInstance();
					enterpriseContact.setAccount(EabManager.getAccountFromUri(contact_uri));
				}
				// The sort key is the upper-cased first character of the URI, so "tel:+100" gives
				// "T". A null URI leaves it unset.
				if (contact_uri != null) {
					enterpriseContact.setSortkey(String.valueOf(contact_uri.charAt(0)).toUpperCase());
				}
				contactList.add(enterpriseContact);
			}
		}
		// The count loop below reads EabManager, not the mapping table, so it does not wait for
		// this background insert to finish.
		SyncContactsTask task = new SyncContactsTask(mappingList, contactList);
		ExecutorService executor = Executors.newSingleThreadExecutor();
		executor.submit(task);
		executor.shutdown();

		// 更新群组内成员数
		List groupList = EabGroupTable.getInstance().getGroupNameList();
		// Walks the groups just stored by syncGroupList and writes each one's EabManager count
		// into its row.
		for (Iterator iter = groupList.iterator(); iter.hasNext();) {
			String groupName = (String) iter.next();
			EabManager.getInstance();
			int memberCount = EabManager.getMemberCount(groupName);
			LogApi.i("EAB_SciEabCbImpl", "getSyncContactList member_count : " + memberCount);
			// 更新记录
			EabGroupTable.getInstance().updateMemberCount(groupName, memberCount);
		}
		SciXBuffer.XBufDelete(buffer_id);
		return 0;
	}

	/**
	 * <p>
	 * 成员把对方加入到自己列表后，对方收到这个通知可以把对方也加入到自己列表中
	 * <P>
	 * 
	 * @param zBufId
	 *            缓冲区ID，包含成员URI
	 * @return 错误码：0：代表成功，非0：代表失败
	 */
	@Override
	public int sciEabCbBuddyInviteNty(long zBufId) {
		if (0 == zBufId) {
			LogApi.e("EAB_SciEabCbImpl", "sciEabCbBuddyInviteNty zBufId is null");
			return 1;
		}
		// Only the inviting URI is broadcast; nothing is stored locally, and the buffer is
		// released after the broadcast.
		String contact_uri = SciXBuffer.XBufGetFiledStrX(zBufId, SciEabCb.EN_EAB_NTY_PARA_URI, 0, null);
		Intent intent = new Intent(EabApi.EVENT_EAB_BE_ADDED_CONTACT);
		intent.putExtra(EabApi.PARAM_EAB_CONTACT_URI, contact_uri);
		LocalBroadcastManager.getInstance(EabCallbacks.context).sendBroadcast(intent);
		LogApi.i("EAB_SciEabCbImpl", "sent sciEabCbBuddyInviteNty");
		SciXBuffer.XBufDelete(zBufId);
		return 0;
	}

	/**
	 * <p>
	 * 自定义联系人信息同步通知
	 * <P>
	 * 
	 * @param zBufId
	 *            缓冲区ID，包含自定义联系人总数和联系人缓冲区
	 * @return 错误码：0：代表成功，非0：代表失败
	 */
	@Override
	public int sciEabCbSyncCusContactNty(long zBufId) {
		if (0 == zBufId) {
			LogApi.e("EAB_SciEabCbImpl", "sciEabCbSyncCusContactNty zBufId is null");
			return 1;
		}
		int custom_count = (int) SciXBuffer.XBufGetFiledLongX(zBufId, SciEabCb.EN_EAB_NTY_PARA_MEMBER_COUNT, 0, 0);
		int buffer_id_contact = (int) SciXBuffer.XBufGetFiledLongX(zBufId, SciEabCb.EN_EAB_NTY_PARA_ARRAY_POINT, 0, 0);
		LogApi.i("EAB_SciEabCbImpl", "sciEabCbSyncCusContactNty custom_count : " + custom_count);
		// When the count is 0 the list buffer is released here without being read; otherwise
		// addContacts releases it, and this method frees only the outer buffer.
		if (custom_count == 0) {
			SciXBuffer.XBufDelete(buffer_id_contact);
			SciXBuffer.XBufDelete(zBufId);
		} else {
			addContacts(custom_count, buffer_id_contact);
			// 完毕后删除从平台传过来的buffer_id
			SciXBuffer.XBufDelete(zBufId);
		}
		return 0;
	}

	/**
	 * <p>
	 * 通讯录同步通知响应
	 * <p>
	 * 重新同步群组和群组内联系人，并通知群组列表的变化。
	 * <P>
	 * 
	 * @param zBufId
	 *            缓冲区ID，包含群组数、联系人数及对应的缓冲区
	 * @return 错误码：0：代表成功，非0：代表失败
	 */
	@Override
	public int sciEabCbSyncGroupNty(long zBufId) {
		if (0 == zBufId) {
			LogApi.e("EAB_SciEabCbImpl", "sciEabCbSyncGroupNty zBufId is null");
			return 1;
		}
		// 群组数
		int group_count = (int) SciXBuffer.XBufGetFiledLongX(zBufId, SciEabCb.EN_EAB_NTY_PARA_GRP_COUNT, 0, 0);
		// 联系人数
		int contact_count = (int) SciXBuffer.XBufGetFiledLongX(zBufId, SciEabCb.EN_EAB_NTY_PARA_GRP_CONTACT_COUNT, 0, 0);
		// 获取群组的缓冲ID
		int buffer_id_group = (int) SciXBuffer.XBufGetFiledLongX(zBufId, SciEabCb.EN_EAB_NTY_PARA_GRP_ARRAY_POINT, 0, 0);
		// 获取联系人的缓冲ID
		int buffer_id_contact = (int) SciXBuffer.XBufGetFiledLongX(zBufId, SciEabCb.EN_EAB_NTY_PARA_CONTACT_ARRAY_POINT, 0, 0);

		LogApi.i("EAB_SciEabCbImpl", "sciEabCbSyncGroupNty group_count : " + group_count);
		LogApi.i("EAB_SciEabCbImpl", "sciEabCbSyncGroupNty contact_count : " + contact_count);
		// The old group list must be read before the clears below, because notifyGroupChanges
		// compares it with the rebuilt table at the end.
		List oldList = EabGroupTable.getInstance().getGroupList();
		// 重置eab组
		EabManager.getInstance();
		// The resets come before syncGroupList and syncContactList re-insert anything, so the
		// rebuilt group and mapping tables hold only what this notification carries. The contact
		// table itself is not cleared here.
		EabManager.clearAll();
		// 清空数据库
		EabGroupTable.getInstance().clearAll();
		EabGroupMappingDao.getInstance().clearAll();

		String currUser = LoginApi.getCurUserName();
		// Alongside the rebuild, a query is sent for the current user's own entry, addressed by
		// the login name converted to a URI.
		SciEab.queryEab(0L, SciEabAdapter.createQueryBufId(SysApi.PhoneUtils.adjustNumberToUri(currUser), null), 1,
				0);

		// Order matters here. Groups go in first so that syncContactList's count loop finds their
		// rows. Contacts follow, and then a separate thread requests each group's contact info
		// with pauses between requests.
		if (group_count > 0) {
			List groupNameList = syncGroupList(group_count, buffer_id_group);
			syncContactList(contact_count, buffer_id_contact);
			ContactUriSyncTask task = new ContactUriSyncTask(groupNameList);
			Thread thread = new Thread(task);
			thread.start();
		} else {
			// With no groups, both list buffers are released without being read, even when the
			// contact count is non-zero.
			SciXBuffer.XBufDelete(buffer_id_group);
			SciXBuffer.XBufDelete(buffer_id_contact);
		}
		// The new list is read back from the group table, which the clears above emptied before
		// syncGroupList refilled it.
		notifyGroupChanges(oldList, EabGroupTable.getInstance().getGroupList());
		LogApi.i("EAB_SciEabCbImpl", "sent sciEabCbSyncGroupNty");
		// 完毕后删除平台传过来的buffer
		SciXBuffer.XBufDelete(zBufId);
		return 0;
	}

}
