/* Replacement of the Tencent IM SDK, which can't be had here (see TIMManager and ImServer). */
package com.tencent.imsdk.ext.group;

import com.tencent.imsdk.TIMGroupMemberInfo;

import java.util.List;

/** Group changes seen by the logged-in side: others joining or quitting, and its own joins and quits. */
public interface TIMGroupAssistantListener {
    void onMemberJoin(String groupId, List<TIMGroupMemberInfo> memberInfos);

    void onMemberQuit(String groupId, List<String> members);

    void onMemberUpdate(String groupId, List<TIMGroupMemberInfo> memberInfos);

    void onGroupAdd(TIMGroupCacheInfo groupCacheInfo);

    void onGroupDelete(String groupId);

    void onGroupUpdate(TIMGroupCacheInfo groupCacheInfo);
}
