/*
 * Collects the call-log records that share one group key and condenses them into a single
 * CallLogEntry for display. The constructor stores the group's name, numbers and extra text and
 * adds the first record. addRecord appends each later record's caller, type and time and raises
 * any matching per-type counter. build takes the type, caller and time from the first record and
 * shows its date as a time of day or as month-day. matchesNumbers checks a comma-separated number
 * list against the group's own list.
 */
package com.huawei.rcs.call;

import com.huawei.rcs.system.SysApi.PhoneUtils;

import java.sql.Date;
import java.sql.Time;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

//通话记录分组
public final class CallLogGroup {
	
	//每条记录的时间
    private List times;
    //类型1的呼叫数目
    private int incomingCount;
    //类型2的呼叫数目
    private int outgoingCount;
    //类型4的呼叫数目
    private int voicemailCount;
    //类型5的呼叫数目
    private int rejectedCount;
    //类型6的呼叫数目
    private int blockedCount;
    //类型3或6且标记为"1"的数目
    private int flaggedCount;
    //漏接呼叫(类型3)数目
    private int missedCount;
    //标记
    private String subscriber;
    //联系人名字
    private String displayName;
    //号码
    private String numberList;
    //附加信息
    private String extra;
    //key对应呼叫类型的map
    private HashMap typeMap;
    //每条记录的呼叫类型
    List types;
    //每条记录的地址
    private List callers;
    //呼叫分组的key
    private String key;

    /**
     * 构造函数 
     * 
     */
    public CallLogGroup(
        String key,
        String display_name,
        String number,
        String extra, 
        String time,
        int type,
        String subscriber,
        String address,
        HashMap typeMap//key和呼叫type的map
    ) {
        // addRecord fills the three lists in step, so index n in types, callers and times
        // describes the same record.
        types = new ArrayList();
        callers = new ArrayList();
        times = new ArrayList();

        incomingCount = 0;
        outgoingCount = 0;
        voicemailCount = 0;
        rejectedCount = 0;
        blockedCount = 0;
        flaggedCount = 0;
        missedCount = 0;

        this.subscriber = subscriber;
        this.displayName = display_name;
        this.numberList = number;
        this.extra = extra;
        this.missedCount = 0;
        this.typeMap = typeMap;
        this.key = key;

        // The constructor adds the first record itself, so build can always read index 0.
        addRecord(key, time, type, this.subscriber, address);
    }

    /**
     * 组装CallLogEntry 
     */
    public final CallLogEntry build() {
        // Index 0 is the record passed to the constructor, since addRecord only appends; the entry
        // shows that record's type, caller and time.
        Integer firstType = (Integer) types.get(0);
        String display_name = this.displayName;
        String numberList = this.numberList;
        String extra = this.extra;

        long time_long = ((Long) times.get(0)).longValue();

        // java.sql.Date.toString gives the local-zone date as yyyy-mm-dd, so comparing the two
        // strings tests for the same calendar day.
        Date call_date = new Date(time_long);
        Date today_date = new Date(System.currentTimeMillis());

        // The two-digit pattern pads single digits: March 7 at 9:05 becomes month "03", day "07",
        // hours "09" and minutes "05".
        DecimalFormat df = new DecimalFormat("00");

        // getMonth counts from 0, so 1 is added.
        String month = df.format((long) (call_date.getMonth() + 1));
        String day = df.format((long) (call_date.getDate()));

        Time call_time = new Time(time_long);

        String hours = df.format((long) (call_time.getHours()));
        String minutes = df.format((long) (call_time.getMinutes()));
        // 当天的记录显示"时:分"，否则显示"月-日"
        String date_str;
        // For that example call: if it was made today it shows "09:05"; if it was made on an
        // earlier day it shows "03-07".
        if (call_date.toString().equals(today_date.toString()))
        {
            date_str = hours + ":" + minutes;
        }
        else
        {
            date_str = month + "-" + day;
        }

        String firstCaller = (String) callers.get(0);
        // types.size() is the number of records in the group; the per-type counters follow it.
        CallLogEntry entry = new CallLogEntry(
            display_name,
            numberList,
            extra,
            date_str,
            firstType,
            firstCaller,
            -1,
            types.size(),
            this.key,
            this.flaggedCount,
            this.missedCount,
            incomingCount,
            outgoingCount,
            blockedCount,
            voicemailCount,
            rejectedCount,
            ((Long) times.get(0)).longValue()//以毫秒为单位的时间
            );

        return entry;
    }

    /**
     * 添加一条记录，并按呼叫类型计数
     */
    public final void addRecord(String id, String time, int type, String subscriber, String address) {
            
        callers.add(address);
        
        Integer callType = new Integer(type);
        String i = id;
        // A type found in typeMap for this id overrides the passed type. Records sharing an id
        // therefore get the same type.
        Integer mappedType = (Integer) typeMap.get(i);
        if (mappedType != null) {
            callType = mappedType;
        }

        types.add(callType);
        // Types outside 1 to 6 are kept in types but raise no counter. Example: types 1, 3 and 6
        // with subscriber "1" give incoming 1, missed 1, blocked 1 and flagged 2.
        switch(callType.intValue()) {
            case 1: {
                incomingCount++;
                break;
            }
            case 2: {
                outgoingCount++;
                break;
            }
            //漏接
            case 3: {
                // Type 3 counts only in missedCount. Both type 3 and type 6 also add to flaggedCount
                // when subscriber equals "1", ignoring case.
                missedCount++;
                if (null != subscriber) {
                    if (subscriber.equalsIgnoreCase("1")) {
                        flaggedCount++;
                    }
                }
                break;
            }
            case 4: {
                voicemailCount++;
                break;
            }
            case 5: {
                rejectedCount++;
                break;
            }
            case 6: {
                blockedCount++;
                if (subscriber != null) {
                    if (subscriber.equalsIgnoreCase("1")) {
                        flaggedCount++;
                    }
                }
                break;
            }
            default:
                break;
            }

        // time must be a decimal string of milliseconds; otherwise Long.parseLong throws
        // NumberFormatException.
        times.add(Long.valueOf(Long.parseLong(time)));
    }

    /**
     * 匹配号码列表
     * 
     * @param remoteNums //远端号码
     * @return //匹配的boolean
     */

    public final boolean matchesNumbers(String remoteNums) {
        boolean match = false;
        //无远端号码或者号码为空，返回false
        if ((remoteNums == null)|| (numberList == null)) {
            return match;
        }
        //根据“，”进行拆分
        String[] remoteNumArr = remoteNums.split("\\,");
        String[] localNumberArr = numberList.split("\\,");

        int i = 0;
        int j = 0;

        if (remoteNumArr.length != localNumberArr.length) {
            return match;
        }

        for(i = 0; i < remoteNumArr.length; i++) {
            for(j = 0; j < localNumberArr.length; j++) {
                // j stops at the first local number that compareUri accepts; reaching the end
                // means remote number i has no partner.
                if (PhoneUtils.compareUri(remoteNumArr[i], localNumberArr[j]))
                {
                    break;
                }
            }
            if ( j == localNumberArr.length )
            {
                break;
            }
        }
        
        // i reaches the end only if every remote number found a partner. Matching is not
        // one-to-one: remote "a,a" matches local "a,b" when compareUri pairs a with a.
        if ( i == remoteNumArr.length )
        {
            match = true;
        }

        return match;
    }
}
