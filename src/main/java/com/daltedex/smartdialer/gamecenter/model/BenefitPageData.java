package com.daltedex.smartdialer.gamecenter.model;

import com.daltedex.smartdialer.home.recommend.bean.RecommendGame;
import com.game.baseutil.withdraw.model.BenefitCenterTasksBean;

import java.util.List;

/**
 * The parts of the welfare page that were asked for: the user's info, the game list and the tasks.
 */
public class BenefitPageData {
    public UserProfile userInfo;
    public boolean newUser;
    public List<RecommendGame> gameList;
    public List<BenefitCenterTasksBean> tasks;
    public MemberInfoModel memberInfo;
}
