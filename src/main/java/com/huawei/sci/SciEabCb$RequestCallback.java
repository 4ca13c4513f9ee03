package com.huawei.sci;

/**
 * callback for response.
 */
public  interface SciEabCb$RequestCallback {
	/**
	 * The matching SciEabCb dispatcher returns each result unchanged. Those dispatchers also
	 * return 1 when no callback is set, so a returned 1 does not show whether a callback ran.
	 */
	int sciEabCbQueryPrvEabRsp(long obj);

	int sciEabCbQueryPrvEabErrRsp(long obj);

	int sciEabCbModifyPrvEabRsp(long obj);

	int sciEabCbModifyPrvEabErrRsp(long obj);

	int sciEabCbQueryEabRsp(long obj);

	int sciEabCbQueryEabErrRsp(long obj);

	int sciEabCbSearchEabRsp(long obj);

	int sciEabCbSearchEabErrRsp(long obj);

	int sciEabCbAddGroupRsp(long obj);

	int sciEabCbAddGroupErrRsp(long obj);

	int sciEabCbModGroupRsp(long obj);

	int sciEabCbModGroupErrRsp(long obj);

	int sciEabCbDelGroupRsp(long obj);

	int sciEabCbDelGroupErrRsp(long obj);

	int sciEabCbGroupAddContactRsp(long obj);

	int sciEabCbGroupAddContactErrRsp(long obj);

	int sciEabCbGroupDelContactRelationRsp(long obj);

	int sciEabCbGroupDelContactRelationErrRsp(long obj);

	int sciEabCbGroupDelContactRsp(long obj);

	int sciEabCbGroupDelContactErrRsp(long obj);

	int sciEabCbModCusContactRsp(long obj);

	int sciEabCbModCusContactErrRsp(long obj);

	int sciEabCbMoveContactRsp(long obj);

	int sciEabCbMoveContactErrRsp(long obj);

	int sciEabCbSearchStructureErrRsp(long obj);

	int sciEabCbSearchStructureRsp(long obj);
}
