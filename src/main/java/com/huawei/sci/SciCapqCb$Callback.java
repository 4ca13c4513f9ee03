package com.huawei.sci;

/**
 * Registered through SciCapqCb.setCallback. The matching SciCapq forwarder passes each return
 * value back unchanged. With no implementation registered, those forwarders return 1, or false for
 * sciCapqCbFindIfInContact.
 */
public interface SciCapqCb$Callback {

        int sciCapqCbNtyBuddyInfo(SciCapqCb$BUDDY_PRES_NTY_INFO [] NotifyInfo);
        int sciCapqCbNtyMyInfo(SciCapqCb$MY_PRES_NTY_INFO NotifyInfo);
        int sciCapqCbNtyClear();
        int sciCapqCbNtyRefreshOffline();
        int sciCapqCbPresenceRulesOperRst(long iSvcHandle, int iOperType, long iOpId, long iRst);
        int sciCapqCbNtyPeerCapInfo(long iSvcHandle, String pcBuddyURI, SciCapqCb$CAP_INFO Cap);
        int sciCapqCbNtyPeerUserInfo(long iSvcHandle, String pcBuddyURI, SciCapqCb$USER_INFO UserInfo, SciCapqCb$CAP_INFO Cap);
        int sciCapqCbBatFinishNty();
        int sciCapqCbRcvAddBuddyReq(String pcBuddyURI, String pcNickName);
        int sciCapqCbPresOperRst(long iSvcHandle, long iOperType, String pcOperEtag, String pcClientTranID, long iRst);
        boolean sciCapqCbFindIfInContact(String pcNumber, String [] pcNoList);

        //For presence database operation
        int sciCapqDbWriteBuddyInfo(SciCapqCb$BUDDY_PRES_DB_INFO  [] BuddyDbInfo);
        int sciCapqDbReadBuddyInfo(SciCapqCb$BUDDY_PRES_DB_INFO  [] BuddyDbInfo);
        int sciCapqDbClear();
        int sciCapqDbRefreshOffline();
        int sciCapqDbWriteMyInfo( String pcMyURI, SciCapqCb$MY_PRES_DB_INFO MyDbInfo);
        int sciCapqDbReadMyInfo( String pcMyURI, SciCapqCb$MY_PRES_DB_INFO [] MyDbInfo);
        int sciCapqDbWriteCapInfo(long iSvcHandle, String pcBuddyURI, SciCapqCb$CAP_INFO Cap);
        int sciCapqDbWriteUserInfo(long iSvcHandle, String pcBuddyURI, SciCapqCb$USER_INFO UserInfo, SciCapqCb$CAP_INFO Cap);

        //For auto discovery database operation
        int sciCapqDbReadCapInfo(long iSvcHandle, String pcBuddyURI, SciCapqCb$CAP_INFO [] Cap);
        int sciCapqDbReadAllBuddyInfo();
        int sciCapqDbReadAllContactInfo();
}
