/*
 * Unit tests for InvestCalculator's money-and-unit amounts, where each unit is worth a thousand of
 * the one below. They cover adding with carry and a multiplier, unit labels, subtracting,
 * affordability, the geometric price of several levels and how many levels a balance buys.
 */
package app.town.helpers;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.evmetix.legend.main.dbentry.MyGoldEntry;

import org.junit.Test;

public class InvestCalculatorTest {

    @Test
    public void sumsCarryAcrossUnits() {
        // 999 + 1 reaches 1000 and carries into 1 at unit 1. 500K + 600K gives 1.1 at unit 2. 1 at
        // unit 2 plus 500 is 1,000,500, which is 1.0005 at unit 2.
        assertAmount(1f, 1, InvestCalculator.calculate(999f, 0, 1f, 0, 1f));
        assertAmount(1.1f, 2, InvestCalculator.calculate(500f, 1, 600f, 1, 1f));
        assertAmount(1.0005f, 2, InvestCalculator.calculate(1f, 2, 500f, 0, 1f));
        // an hour of a one-a-second income
        assertAmount(3.6f, 1, InvestCalculator.calculate(0f, 0, 1f, 0, 3600f));
        assertEquals("M", InvestCalculator.formatUnit(2));
        assertEquals("aa", InvestCalculator.formatUnit(5));
        assertEquals("ba", InvestCalculator.formatUnit(31));
    }

    @Test
    public void shortBalanceBuysNothing() {
        // 70 - 80 would go below zero, so no amount comes back. 1 at unit 1 is 1000, which is more
        // than 999.
        assertNull(InvestCalculator.subtract(70f, 0, 80f, 0));
        assertFalse(InvestCalculator.canAfford(999f, 0, 1f, 1));
        assertTrue(InvestCalculator.canAfford(1f, 1, 1000f, 0));
        assertAmount(999f, 0, InvestCalculator.subtract(1f, 1, 1f, 0));
        assertAmount(0f, 0, InvestCalculator.subtract(5f, 0, 5f, 0));
    }

    @Test
    public void priceOfLevelsGrowsByCostAdd() {
        assertAmount(5f, 0, InvestCalculator.calculateCost(1, 5f, 1.07f, 0, 1f));
        // 5 * (1.07^10 - 1) / 0.07
        assertAmount(69.0822f, 0, InvestCalculator.calculateCost(10, 5f, 1.07f, 0, 1f));
        // 100 levels cost 61,908.6, shown as 61.9086 at unit 1. With a growth factor of 1 the
        // price is linear: 4 × 2.5 = 10. The last argument scales the price, halving 69.0822 to
        // 34.5411.
        assertAmount(61.9086f, 1, InvestCalculator.calculateCost(100, 5f, 1.07f, 0, 1f));
        assertAmount(10f, 1, InvestCalculator.calculateCost(4, 2.5f, 1f, 1, 1f));
        assertAmount(34.5411f, 0, InvestCalculator.calculateCost(10, 5f, 1.07f, 0, 0.5f));
        // far past a double's range of powers the price still lands in its unit
        assertEquals(10, InvestCalculator.calculateCost(1000, 5f, 1.07f, 0, 1f).getUnit());
        assertAmount(0f, 0, InvestCalculator.calculateCost(0, 5f, 1.07f, 0, 1f));
        // the next single level after ten more: 5 * 1.07^10
        assertAmount(9.8358f, 0, InvestCalculator.calculateUpgrade(10, 5f, 1.07f, 0, 1f));
    }

    @Test
    public void levelsTheBalanceBuys() {
        // Sixteen levels cost 5 × (1.07^16 − 1) / 0.07 ≈ 139.44, which fits in 150, while
        // seventeen cost about 154. With 1000, forty levels cost about 998.
        assertEquals(16, InvestCalculator.calculateMaxCount(150f, 0, 5f, 1.07f, 0));
        assertEquals(40, InvestCalculator.calculateMaxCount(1f, 1, 5f, 1.07f, 0));
        // 1 + 2 + 4 = 7 buys three levels exactly, a hair less only two
        assertEquals(3, InvestCalculator.calculateMaxCount(7f, 0, 1f, 2f, 0));
        assertEquals(2, InvestCalculator.calculateMaxCount(6.99f, 0, 1f, 2f, 0));
        assertEquals(4, InvestCalculator.calculateMaxCount(10f, 1, 2.5f, 1f, 1));
        assertEquals(0, InvestCalculator.calculateMaxCount(4f, 0, 5f, 1.07f, 0));
        assertEquals(0, InvestCalculator.calculateMaxCount(0f, 0, 5f, 1.07f, 0));
    }

    private static void assertAmount(float money, int unit, MyGoldEntry entry) {
        assertEquals(unit, entry.getUnit());
        // The tolerance is relative to the expected money, with a small absolute floor so that an
        // expected zero can still match.
        assertEquals(money, entry.getMoney(), money * 1e-4f + 1e-6f);
    }
}
