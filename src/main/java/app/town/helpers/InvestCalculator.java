/*
 * Arithmetic on game money held as a mantissa and a unit exponent, where the amount equals money
 * times 1000^unit. Sums and differences convert both operands to the larger unit as doubles, then
 * normalize back. Level prices are worked in base-10 logarithms so long geometric series don't
 * overflow. calculateMaxCount estimates from the closed form, then corrects the estimate with
 * exact checks through calculateCost. A zero result always comes back as (0, 0).
 */
package app.town.helpers;

import android.content.Context;

import com.evmetix.legend.main.dbentry.HomeManageGreenDaoEntity;
import com.evmetix.legend.main.dbentry.MyGoldEntry;
import com.evmetix.legend.main.invest.entry.InvestListEntity;
import com.evmetix.legend.main.me.entry.LevelListEntity;

import java.util.ArrayList;
import java.util.List;

/**
 * The money rules. An amount is money in a unit; each unit is 1000 times the one before, and
 * results are normalised so money stays in [1, 1000) where the unit allows.
 */
public class InvestCalculator {
    /**
     * Indexed by unit: unit 0 has no suffix, then 1 through 4 take the letters.
     */
    private static final String[] UNIT_NAMES = {"", "K", "M", "B", "T"};

    /**
     * The unit's suffix: "", K, M, B, T, then aa, ab, ... az, ba, ...
     */
    public static String formatUnit(int unit) {
        if (unit < UNIT_NAMES.length) {
            return UNIT_NAMES[unit];
        }
        // Example: unit 5 gives index 0, "aa"; unit 30 gives "az"; unit 31 gives index 26, "ba".
        int index = unit - UNIT_NAMES.length;
        return "" + (char) ('a' + index / 26) + (char) ('a' + index % 26);
    }

    /**
     * money in unit plus addMoney in addUnit taken rate times.
     */
    public static MyGoldEntry calculate(float money, int unit, float addMoney, int addUnit, float rate) {
        // Both terms are moved into the larger unit, so the smaller one shrinks rather than the
        // larger one growing. Example: (2, unit 1) plus (500, unit 0) at rate 1. Here top is 1, 2
        // + 0.5 = 2.5, giving (2.5, 1).
        int top = Math.max(unit, addUnit);
        return normalize(inUnit(money, unit, top) + inUnit(addMoney * (double) rate, addUnit, top), top);
    }

    public static MyGoldEntry addAmount(MyGoldEntry amount, MyGoldEntry add) {
        return calculate(amount.getMoney(), amount.getUnit(), add.getMoney(), add.getUnit(), 1f);
    }

    /**
     * The balance left after paying need, or null when the balance is short.
     */
    public static MyGoldEntry subtract(float money, int unit, float needMoney, int needUnit) {
        // Example: (1, 1) less (300, 0) gives 1 − 0.3 = 0.7 in unit 1, which normalizes to (700,
        // 0). A rest of exactly 0 isn't short and gives (0, 0).
        int top = Math.max(unit, needUnit);
        double rest = inUnit(money, unit, top) - inUnit(needMoney, needUnit, top);
        if (rest < 0) {
            return null;
        }
        return normalize(rest, top);
    }

    /**
     * Equal amounts count as affordable, since only a negative rest fails.
     */
    public static boolean canAfford(float money, int unit, float needMoney, int needUnit) {
        return subtract(money, unit, needMoney, needUnit) != null;
    }

    public static MyGoldEntry multiply(float money, int unit, float factor) {
        return normalize(money * (double) factor, unit);
    }

    /**
     * An item's income at a level: the base income times the level.
     */
    public static MyGoldEntry scale(int level, float money, int unit) {
        // Example: scale(3, 400, 1) gives 1200 in unit 1, normalized to (1.2, 2). A level of 0
        // gives (0, 0).
        return normalize(money * (double) level, unit);
    }

    /**
     * Income while double time runs.
     */
    public static MyGoldEntry applyBoost(MyGoldEntry income) {
        return multiply(income.getMoney(), income.getUnit(), 2f);
    }

    /**
     * Income with the account's running bonus.
     */
    public static MyGoldEntry applyBonus(MyGoldEntry income) {
        // The rate comes from the account's last load and is 1 until one succeeds.
        return multiply(income.getMoney(), income.getUnit(), UserManager.getInstance().getBonusRate());
    }

    /**
     * The price of count levels when the next one costs baseCost and each further level cost_add
     * times the one before: baseCost * (1 + r + ... + r^(count-1)) * profit.
     */
    public static MyGoldEntry calculateCost(int count, float baseCost, float costAdd, int baseCostUnit, float profit) {
        // A zero count, or a non-positive price or profit, costs nothing. Example: count 3,
        // baseCost 10, costAdd 2, profit 1, unit 0 gives log10 10 + log10 7 ≈ 1.845. fromLog10
        // turns that into (70, 0), which is 10 + 20 + 40.
        if (count <= 0 || baseCost <= 0 || profit <= 0) {
            return new MyGoldEntry(0f, 0);
        }
        return fromLog10(Math.log10(baseCost * (double) profit) + log10GeometricSum(costAdd, count), baseCostUnit);
    }

    /**
     * The price of the single level after count more: baseCost * r^count * profit.
     */
    public static MyGoldEntry calculateUpgrade(int count, float baseCost, float costAdd, int baseCostUnit, float profit) {
        if (baseCost <= 0 || profit <= 0) {
            return new MyGoldEntry(0f, 0);
        }
        // Count 0 prices the next level at baseCost times profit. Example: count 2, baseCost 10,
        // costAdd 1.5, profit 1 gives 1 + 2·log10 1.5 ≈ 1.352, about 22.5.
        return fromLog10(Math.log10(baseCost * (double) profit) + count * Math.log10(costAdd), baseCostUnit);
    }

    /**
     * How many levels the balance buys, the next one costing baseCost and each further one
     * cost_add times the one before.
     */
    public static int calculateMaxCount(float money, int unit, float baseCost, float costAdd, int baseCostUnit) {
        // No money or a non-positive base price returns 0 before any logarithm is taken.
        if (money <= 0 || baseCost <= 0) {
            return 0;
        }
        // log10 of balance / first price
        double log10Ratio = Math.log10(money) + 3.0 * unit - Math.log10(baseCost) - 3.0 * baseCostUnit;
        double levels;
        // With no growth every level costs the base price, so the count is the ratio itself; a
        // costAdd below 1 also takes this branch.
        if (costAdd <= 1f) {
            levels = Math.pow(10, log10Ratio);
        } else {
            // count = log_r(1 + ratio * (r - 1))
            double x = log10Ratio + Math.log10(costAdd - 1);
            // Above 10^12 the added 1 is negligible, so log10(1 + 10^x) is taken as x, which also
            // keeps pow from overflowing.
            double log10Sum = x > 12 ? x : Math.log10(1 + Math.pow(10, x));
            levels = log10Sum / Math.log10(costAdd);
        }
        // The cap keeps count + 1 from overflowing. Example: money 70 in unit 0, baseCost 10,
        // costAdd 2 gives ratio 7, and log10(1 + 7) / log10 2 = 3. If rounding floors that to 2,
        // the check below raises it to 3, since 70 covers 10 + 20 + 40.
        int count = (int) Math.min(Math.floor(levels), Integer.MAX_VALUE - 1);
        // the logarithms may land a level off either way
        if (buys(money, unit, count + 1, baseCost, costAdd, baseCostUnit)) {
            count++;
        }
        // Steps down until the exact price fits, stopping at 0 at the latest.
        while (count > 0 && !buys(money, unit, count, baseCost, costAdd, baseCostUnit)) {
            count--;
        }
        return count;
    }

    /**
     * Prices with profit 1, so the count ignores any profit factor.
     */
    private static boolean buys(float money, int unit, int count, float baseCost, float costAdd, int baseCostUnit) {
        MyGoldEntry cost = calculateCost(count, baseCost, costAdd, baseCostUnit, 1f);
        return canAfford(money, unit, cost.getMoney(), cost.getUnit());
    }

    /**
     * Whether the lifetime total reaches the level's bar.
     */
    public static boolean canLevelUp(float totalMoney, int totalUnit, LevelListEntity level) {
        // Reaching the bar exactly counts as enough.
        return canAfford(totalMoney, totalUnit, level.getNeed_coin(), level.getNeed_coin_unit());
    }

    /**
     * What the stored unlocked items produce in the given seconds: each pays its income once per
     * base_time seconds.
     */
    public static MyGoldEntry calcOfflineEntry(Context context, int seconds) {
        MyGoldEntry total = new MyGoldEntry(0f, 0);
        // Reads the stored item list on each call. Items whose lock_status isn't 0 add nothing.
        for (HomeManageGreenDaoEntity item : GreenDaoHelper.getInstance(context).loadManageList()) {
            if (item.getLock_status() != 0) {
                continue;
            }
            // a base_time of 0 runs one-second cycles, as the home grid's timer does
            int cycleSeconds = Math.max(item.getBase_time(), 1);
            // Fractional cycles pay too: 25 seconds at a 10-second cycle pay 2.5 times base_add.
            float cycles = seconds / (float) cycleSeconds;
            total = calculate(total.getMoney(), total.getUnit(), item.getBase_add(), item.getBase_add_unit(), cycles);
        }
        return total;
    }

    /**
     * The offline income the ad pays: the base times the account's offline coefficient.
     */
    public static MyGoldEntry getOfflineReward(MyGoldEntry base) {
        // Example: base (40, 1) with coefficient 2.5 gives (100, 1).
        return multiply(base.getMoney(), base.getUnit(), UserManager.getInstance().getProfitCoe());
    }

    /**
     * The amount shown once the offline ad has paid.
     */
    public static MyGoldEntry getRewardEntry(MyGoldEntry base) {
        return getOfflineReward(base);
    }

    /**
     * The money a free upgrade can spend: the balance plus the reward, less what is kept back
     * (keep, in the first unit).
     */
    public static MyGoldEntry calcUpgradeEntry(float money, int unit, float rewardMoney, int rewardUnit, float keep) {
        // Example: balance (900, 0) plus reward (200, 0) is (1.1, 1). Keeping 300 in unit 0 then
        // leaves (800, 0). When keep exceeds the total, the result is (0, 0) rather than null.
        MyGoldEntry total = calculate(money, unit, rewardMoney, rewardUnit, 1f);
        MyGoldEntry rest = subtract(total.getMoney(), total.getUnit(), keep, 0);
        return rest != null ? rest : new MyGoldEntry(0f, 0);
    }

    /**
     * The ids of the investors the balance pays for, taken in list order; one it can't pay is
     * skipped.
     */
    public static List<String> collectInvestIds(MyGoldEntry balance, List<InvestListEntity.DataBean.InvestmentListBean> investList) {
        // Greedy in list order: each paid investor lowers rest, so an early expensive one can use
        // up money that later cheaper ones would have needed.
        List<String> ids = new ArrayList<>();
        MyGoldEntry rest = balance;
        for (InvestListEntity.DataBean.InvestmentListBean invest : investList) {
            MyGoldEntry after = subtract(rest.getMoney(), rest.getUnit(), invest.getCount(), invest.getUnit());
            if (after != null) {
                ids.add(invest.getId());
                rest = after;
            }
        }
        return ids;
    }

    /**
     * Example: 2.5 in unit 2, expressed in unit 3, is 0.0025. A negative unit difference
     * multiplies instead.
     */
    private static double inUnit(double money, int unit, int targetUnit) {
        return money * Math.pow(1000, unit - targetUnit);
    }

    /**
     * log10 of 1 + r + ... + r^(count-1).
     */
    private static double log10GeometricSum(float r, int count) {
        // With ratio 1 every term is 1, so the sum is count.
        if (r == 1f) {
            return Math.log10(count);
        }
        double log10Power = count * Math.log10(r);
        if (r > 1f && log10Power > 12) {
            // r^count - 1 is r^count within float precision, and r^count may not fit a double
            return log10Power - Math.log10(r - 1);
        }
        // Also covers ratios below 1, where numerator and denominator are both negative.
        return Math.log10((Math.pow(r, count) - 1) / (r - 1));
    }

    /**
     * The amount 10^log10 in unit.
     */
    private static MyGoldEntry fromLog10(double log10, int unit) {
        // Example: log10 4.5 splits into shift 1 and 10^1.5 ≈ 31.6, so 31,623 in unit 0 becomes
        // (31.6, 1). A negative log10 gives a negative shift, which normalize folds back up.
        int shift = (int) Math.floor(log10 / 3);
        return normalize(Math.pow(10, log10 - 3.0 * shift), unit + shift);
    }

    /**
     * Non-positive money always becomes (0, 0). Otherwise money is divided below 1000, then
     * multiplied while below 1 as long as unit stays above 0. A negative unit is folded up to 0 by
     * dividing, so values below 1 remain only in unit 0. Example: (0.5, 2) becomes (500, 1), and
     * (2000, -1) becomes (2, 0).
     */
    private static MyGoldEntry normalize(double money, int unit) {
        if (money <= 0) {
            return new MyGoldEntry(0f, 0);
        }
        while (money >= 1000) {
            money /= 1000;
            unit++;
        }
        while (unit < 0 || (money < 1 && unit > 0)) {
            if (unit < 0) {
                money /= 1000;
                unit++;
            } else {
                money *= 1000;
                unit--;
            }
        }
        float value = (float) money;
        if (value >= 1000f) {
            // 999.99997 rounds up to 1000 as a float
            value /= 1000f;
            unit++;
        }
        return new MyGoldEntry(value, unit);
    }
}
