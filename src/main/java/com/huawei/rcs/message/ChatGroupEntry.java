/*
 * Holds one chat group's values as a plain data object. Same-package code fills it through
 * protected setters, and other callers read it through public getters. Several fields are written
 * under two names, such as setSubject and setTopic or setOwnerAddr and setOwnerAddress. Each such
 * pair stores into the same field, so whichever call runs last wins. No value is checked, copied
 * or guarded for use across threads.
 */
package com.huawei.rcs.message;

/**
 * One chat group row. The group's name is its local id: getName(), getGroupName() and
 * getGroupId() return the same value. The subject is also its topic.
 */
public class ChatGroupEntry {
    /**
     * The row id, written by both setId and setRecordId.
     */
    private long id;
    private long threadId;
    /**
     * A numeric group id kept apart from the string name and from globalGroupId.
     */
    private long scGroupId;
    /**
     * setName and setGroupId overwrite each other here. For example, setName("a") followed by
     * setGroupId("b") makes getName, getGroupName and getGroupId all return "b".
     */
    private String name;
    private String globalGroupId;
    private String chatUri;
    /**
     * Also written by setTopic and read by getTopic, so the subject and the topic can never
     * differ.
     */
    private String subject;
    private String serverSubject;
    private String ownerAddr;
    private String chairman;
    private String creatorUri;
    /**
     * Filled by setContact and read back only through getSelfUri, so whatever contact is set is
     * what callers receive as the user's own URI.
     */
    private String contact;
    private String myDisplayName;
    private String myNickName;
    /**
     * type and groupType are separate fields; setting one never changes the other.
     */
    private int type;
    private int groupType;
    private int status;
    private int chatStatus;
    private int role;
    private int serviceKind;
    private int isSavedToContact;
    private int isDispInChatList;
    /**
     * Written by both setDate and setMaxMessageDate, so the later call decides the value.
     */
    private long date;
    /**
     * Stored as text even when set from a number.
     */
    private String conversationId;
    private String contributionId;
    private String replyToContributionId;
    private String lastMessage;
    private String mainChatMember;
    private String mainChatName;
    private int memberCount;
    private int myJoinState;
    private int myEncState;
    private int readState;
    private String groupVersion;
    private int groupFlag;
    private String remark;
    private String icon;

    protected void setId(long id) {
        this.id = id;
    }

    protected void setRecordId(long recordId) {
        this.id = recordId;
    }

    public long getThreadId() {
        return threadId;
    }

    protected void setThreadId(long threadId) {
        this.threadId = threadId;
    }

    public long getScGroupId() {
        return scGroupId;
    }

    protected void setScGroupId(long scGroupId) {
        this.scGroupId = scGroupId;
    }

    public String getName() {
        return name;
    }

    public String getGroupName() {
        return name;
    }

    public String getGroupId() {
        return name;
    }

    protected void setName(String name) {
        this.name = name;
    }

    protected void setGroupId(String groupId) {
        // Same field as setName, so this replaces the group's name.
        this.name = groupId;
    }

    public String getGlobalGroupId() {
        return globalGroupId;
    }

    protected void setGlobalGroupId(String globalGroupId) {
        this.globalGroupId = globalGroupId;
    }

    public String getChatUri() {
        return chatUri;
    }

    /**
     * Returns the same field as getChatUri.
     */
    public String getGroupChatUri() {
        return chatUri;
    }

    protected void setChatUri(String chatUri) {
        this.chatUri = chatUri;
    }

    public String getSubject() {
        return subject;
    }

    public String getTopic() {
        return subject;
    }

    protected void setSubject(String subject) {
        this.subject = subject;
    }

    protected void setTopic(String topic) {
        // Replaces the subject, exactly as setSubject does.
        this.subject = topic;
    }

    public String getServerSubject() {
        return serverSubject;
    }

    protected void setServerSubject(String serverSubject) {
        this.serverSubject = serverSubject;
    }

    public String getOwnerAddr() {
        return ownerAddr;
    }

    /**
     * Returns the same field as getOwnerAddr; setOwnerAddr and setOwnerAddress both fill it.
     */
    public String getOwner() {
        return ownerAddr;
    }

    protected void setOwnerAddr(String ownerAddr) {
        this.ownerAddr = ownerAddr;
    }

    protected void setOwnerAddress(String ownerAddress) {
        this.ownerAddr = ownerAddress;
    }

    public String getChairman() {
        return chairman;
    }

    protected void setChairman(String chairman) {
        this.chairman = chairman;
    }

    /**
     * Differs from setChairman only in letter case and writes the same field.
     */
    protected void setChairMan(String chairman) {
        this.chairman = chairman;
    }

    protected void setCreatorUri(String creatorUri) {
        this.creatorUri = creatorUri;
    }

    /**
     * @return the user's own URI in the group
     */
    public String getSelfUri() {
        return contact;
    }

    protected void setContact(String contact) {
        this.contact = contact;
    }

    protected void setMyDisplayName(String myDisplayName) {
        this.myDisplayName = myDisplayName;
    }

    /**
     * Writes the same field as setMyDisplayName.
     */
    protected void setMyDispName(String myDispName) {
        this.myDisplayName = myDispName;
    }

    protected void setMyNickName(String myNickName) {
        this.myNickName = myNickName;
    }

    public int getType() {
        return type;
    }

    protected void setType(int type) {
        this.type = type;
    }

    public int getGroupType() {
        return groupType;
    }

    protected void setGroupType(int groupType) {
        this.groupType = groupType;
    }

    public int getStatus() {
        return status;
    }

    /**
     * Returns the same value as getStatus; there is no separate group status.
     */
    public int getGroupStatus() {
        return status;
    }

    protected void setStatus(int status) {
        this.status = status;
    }

    public int getChatStatus() {
        return chatStatus;
    }

    public int getRole() {
        return role;
    }

    public int getServiceKind() {
        return serviceKind;
    }

    public int getIsSavedToContact() {
        return isSavedToContact;
    }

    protected void setIsSavedToContact(int isSavedToContact) {
        this.isSavedToContact = isSavedToContact;
    }

    /**
     * Same field as setIsSavedToContact; the int is stored as given, with no narrowing to 0 or 1.
     */
    protected void setSavedToContact(int isSavedToContact) {
        this.isSavedToContact = isSavedToContact;
    }

    public int getIsDispInChatList() {
        return isDispInChatList;
    }

    protected void setIsDispInChatList(int isDispInChatList) {
        this.isDispInChatList = isDispInChatList;
    }

    /**
     * Same field as setIsDispInChatList; any int value is kept unchanged.
     */
    protected void setDisplayInChatList(int isDispInChatList) {
        this.isDispInChatList = isDispInChatList;
    }

    /**
     * @return the time of the group's latest activity
     */
    public long getDate() {
        return date;
    }

    protected void setDate(long date) {
        this.date = date;
    }

    /**
     * Stores the newest message time as the group's date, replacing any value from setDate.
     */
    protected void setMaxMessageDate(long maxMessageDate) {
        this.date = maxMessageDate;
    }

    public String getConversationId() {
        return conversationId;
    }

    protected void setConversationId(String conversationId) {
        this.conversationId = conversationId;
    }

    protected void setConversationId(long conversationId) {
        // Stores the decimal text of the number, so 42 becomes "42". getConversationId then
        // returns a String whichever overload set it.
        this.conversationId = String.valueOf(conversationId);
    }

    public String getContributionId() {
        return contributionId;
    }

    protected void setContributionId(String contributionId) {
        this.contributionId = contributionId;
    }

    public String getReplyToContributionId() {
        return replyToContributionId;
    }

    protected void setReplyToContributionId(String replyToContributionId) {
        this.replyToContributionId = replyToContributionId;
    }

    protected void setLastMessage(String lastMessage) {
        this.lastMessage = lastMessage;
    }

    protected void setMainChatMember(String mainChatMember) {
        this.mainChatMember = mainChatMember;
    }

    protected void setMainChatName(String mainChatName) {
        this.mainChatName = mainChatName;
    }

    protected void setMemberCount(int memberCount) {
        this.memberCount = memberCount;
    }

    protected void setMyJoinState(int myJoinState) {
        this.myJoinState = myJoinState;
    }

    protected void setMyEncState(int myEncState) {
        this.myEncState = myEncState;
    }

    protected void setReadState(int readState) {
        this.readState = readState;
    }

    public String getGroupVersion() {
        return groupVersion;
    }

    public int getGroupFlag() {
        return groupFlag;
    }

    public String getRemark() {
        return remark;
    }

    public String getIcon() {
        return icon;
    }
}
