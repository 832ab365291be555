package com.daltedex.smartdialer.gamecenter;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;

import com.daltedex.smartdialer.assist.BrowserActivity;
import com.daltedex.smartdialer.gamecenter.fragment.BeanLevelUpgradeDialog;
import com.daltedex.smartdialer.gamecenter.model.MemberInfoModel;
import com.daltedex.smartdialer.gamecenter.util.DialogManager;
import com.daltedex.smartdialer.gamecenter.util.MemberUtil;
import com.daltedex.smartdialer.gamecenter.view.PrivilegeView;
import com.game.matrix_crazygame.alpha.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
public class GuidesTest {

    private final FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class).setup().get();

    @Before
    public void setUp() {
        DialogManager.getInstance().clear();
    }

    @Test
    public void levelUpgradeShowsTheTierWithItsPrivilegesSavesTheLevelAndChecksTheRights() {
        MemberInfoModel model = new MemberInfoModel();
        model.memberLevel = 2;
        model.memberRightUrl = "https://www.example.com/rights";
        model.withdrawCount = 3;
        model.privilegeEffect = new MemberInfoModel.PrivilegeEffect();
        model.privilegeEffect.saveCnNum = 5;
        MemberInfoModel.PrivilegeInfo discount = new MemberInfoModel.PrivilegeInfo();
        discount.type = 1;
        discount.shortDesc = "折扣";
        MemberInfoModel.PrivilegeInfo withdraw = new MemberInfoModel.PrivilegeInfo();
        withdraw.type = 2;
        withdraw.shortDesc = "提现次数";
        model.privilegeInfoList = Arrays.asList(discount, withdraw);

        BeanLevelUpgradeDialog dialog = BeanLevelUpgradeDialog.newInstance(model);
        dialog.show(host.getSupportFragmentManager(), "level");
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(2, MemberUtil.getCurLevel());
        assertEquals("黄金会员", ((TextView) dialog.getDialog().findViewById(R.id.level_title)).getText().toString());
        assertEquals("5", ((TextView) dialog.getDialog().findViewById(R.id.tv_save_cn)).getText().toString());
        LinearLayout rows = dialog.getDialog().findViewById(R.id.ll_tq_content);
        assertEquals(2, rows.getChildCount());
        assertEquals("提现次数×3", ((PrivilegeView) rows.getChildAt(1)).getText().toString());

        dialog.getDialog().findViewById(R.id.btn_check_tq).performClick();
        Intent rights = shadowOf(host).getNextStartedActivity();
        assertEquals(BrowserActivity.class.getName(), rights.getComponent().getClassName());
        assertEquals(model.memberRightUrl, rights.getStringExtra(BrowserActivity.EXTRA_URL));
    }
}
