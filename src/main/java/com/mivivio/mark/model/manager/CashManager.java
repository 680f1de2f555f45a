/*
 * Fetches the current user's withdrawal totals and records, income records, trading income records
 * and the withdrawal add page from the server. Each method reads the user from the UserManager
 * singleton and hands it, with any page number, straight to the matching NetManager call. The
 * result comes back unchanged, and nothing is cached or checked here.
 */
package com.mivivio.mark.model.manager;

import com.mivivio.mark.model.entity.CashAddInfo;
import com.mivivio.mark.model.entity.IncomeInfo;
import com.mivivio.mark.model.entity.TradingIncomeInfo;
import com.mivivio.mark.model.entity.UserInfo;
import com.mivivio.mark.model.entity.WithdrawInfo;

/**
 *	统计相关
 *
 */

public class CashManager {

    /**
     * 获取提现统计
     *
     * @return 提现统计信息
     */
    public static WithdrawInfo withDrawTotal() {
        UserInfo userInfo =  UserManager.getInstance().getUserInfo();
        return NetManager.withDrawTotal(userInfo);
    }

    /**
     * 获取提现记录
     *
     * @param page 页码
     * @return 提现信息
     */
    public static WithdrawInfo withDrawList(int page) {
        UserInfo userInfo =  UserManager.getInstance().getUserInfo();
        // page is passed through as given, with no check for zero or negative values, unlike
        // GoodsManager.getGoodsListAll, which maps 0 to 1.
        return NetManager.withDrawList(userInfo, page);
    }

    /**
     * 获取收益记录
     *
     * @param page 页码
     * @return 收益统计信息
     */
    public static IncomeInfo incomeList(int page) {
        UserInfo userInfo =  UserManager.getInstance().getUserInfo();
        return NetManager.incomeList(userInfo, page);
    }

    /**
     * 获取交易收益
     * @param page 页码
     * @return 交易收益信息
     */

    public static TradingIncomeInfo tradingIncomeInfo(int page) {
        UserInfo userInfo =  UserManager.getInstance().getUserInfo();
        return NetManager.tradingIncomeList(userInfo, page);
    }
    /**
     * 获取添加页
     *
     * @return 添加页信息
     */
    public static CashAddInfo cashAdd() {
        UserInfo userInfo =  UserManager.getInstance().getUserInfo();
        return NetManager.cashAdd(userInfo);
    }
}
