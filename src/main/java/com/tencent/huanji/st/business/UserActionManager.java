/*
 * Records user actions as StatUserAction objects built from STInfoV2 by buildAction. report posts
 * a UserActionReportTask to a shared handler with a 50 ms delay. reportRealTime serialises and
 * dispatches at once. flush moves the in-memory mActionList into UserActionTable through
 * saveActions.
 */
package com.tencent.huanji.st.business;

import android.os.Handler;

import com.tencent.huanji.Global;
import com.tencent.huanji.protocol.jce.StatUserAction;
import com.tencent.huanji.st.STConfig;
import com.tencent.huanji.st.STSerializer;
import com.tencent.huanji.st.page.STInfoV2;
import com.tencent.huanji.utils.ActionConverter;
import com.tencent.huanji.utils.HandlerUtils;
import com.tencent.huanji.utils.StringUtils;
import com.tencent.huanji.db.table.UserActionTable;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class UserActionManager extends BaseSTManagerV2
{
  /**
   * Actions not yet saved; saveActions removes entries only after a successful save.
   */
  public List<StatUserAction> mActionList = Collections.synchronizedList(new ArrayList<>());
  /**
   * Static, so every instance shares the handler obtained by the first constructor.
   */
  public static Handler handler = null;

  public UserActionManager()
  {
    if (handler == null)
      handler = HandlerUtils.getHandler(HandlerUtils.HandlerId.UserActionLogHandler);
  }

  public byte getSTType()
  {
    return 6;
  }

  public void flush()
  {
    saveActions();
  }

  public void report(STInfoV2 st)
  {
    // With no handler the action is dropped, and posting errors are ignored.
    if (handler != null)
      try
      {
        handler.postDelayed(new UserActionReportTask(this, st), 50L);
      }
      catch (Exception ignored)
      {
      }
  }

  public void reportRealTime(STInfoV2 st)
  {
    StatUserAction action = buildAction(st);
    if (st.recommendId != null);
    byte[] actionData = STSerializer.serialize(action);
    if (eventDispatcher != null)
      eventDispatcher.dispatch(getSTType(), actionData);
  }

  public void saveActions()
  {
    try
    {
      if (this.mActionList != null)
      {
        List records = new ArrayList();
        // Works on a snapshot, so actions added during the save stay in the list and removeAll
        // drops only the saved ones. On a failed save or an exception, every action remains.
        List<StatUserAction> actionCopy = new ArrayList<>(this.mActionList);
        for (StatUserAction action : actionCopy)
          records.add(ActionConverter.toBytes(action));
        if (UserActionTable.getInstance().save(getSTType(), records))
        {
          this.mActionList.removeAll(actionCopy);
        }
      }
    }
    catch (Exception ignored)
    {
    }
  }

  public StatUserAction buildAction(STInfoV2 st)
  {
    if ((st != null) && (st.recommendId != null));
    StatUserAction action = new StatUserAction();
    // With a null st, only source info, session, channelBuild and report time are set.
    if (st != null)
    {
      action.scene = st.scene;
      action.sourceScene = st.sourceScene;
      action.slotId = st.getSlotId();
      action.sourceSlotId = st.sourceSceneSlotId;
      action.actionId = st.actionId;
      action.status = st.status;
      action.appId = st.appId;
      action.packageName = st.packageName;
      action.dataVersion = 2;
      action.recommendId = st.recommendId;
      action.pushInfo = st.pushInfo;
      action.extendInfo = st.extendInfo;
      // For example, preId 3 and id 7 give "3_7"; missing values appear as "null".
      action.searchInfo = (st.searchPreId + "_" + st.searchId);
      action.resourceType = st.resourceType;
      action.contentId = StringUtils.parseLong(st.contentId);
      action.extraData = st.extraData;
      action.groupId = StringUtils.parseInt(st.groupId);
      action.callerVia = st.callerVia;
      action.callerInfo = st.callerInfo;
    }
    action.sourceInfo = getSourceInfo();
    // A positive sessionId from st takes precedence; otherwise STConfig.sessionId is used.
    if ((st != null) && (st.sessionId > 0L))
      action.sessionId = st.sessionId;
    else
      action.sessionId = STConfig.sessionId;
    action.sessionTag = STConfig.sessionTag;
    action.channelBuild = (Global.getChannelName() + "_" + Global.getBuildNo());
    action.reportTime = STSerializer.getCurrentTime();
    return action;
  }
}
