/*
 * Checks three rule-based graders (blood pressure, blood glucose and BMI), each reached through
 * its singleton. Each check returns a result carrying a label, an advice message and the input
 * echoed back. Values on both sides of each threshold pin which bounds are inclusive.
 */
package com.welritor.rhealth.library.core;


import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;

@RunWith(RobolectricTestRunner.class)
public class BotDoctorTest {

    @Test
    public void bloodPressureIsGradedByTheWorseValue() {
        BotDoctorForBlood doctor = BotDoctorForBlood.getInstance();
        // The other checks show that either reading alone can raise the grade. In 180/60 the
        // systolic value decides grade three, and in 120/90 the diastolic value decides grade one.
        // So the label follows whichever value falls in the worse band.
        BotDoctorForBlood.Result grade2 = doctor.check(150, 105);
        assertEquals("二级高血压", grade2.label);
        assertEquals("血压检测数据，属于二级高血压。建议到医院进行详细检测。", grade2.message);
        assertEquals("三级高血压", doctor.check(180, 60).label);
        assertEquals("一级高血压", doctor.check(120, 90).label);

        // 89 is one below the diastolic 90 that gave grade one above, so 139/89 stays in the
        // normal band. sbp echoes the systolic input.
        BotDoctorForBlood.Result normal = doctor.check(139, 89);
        assertEquals("正常", normal.label);
        assertEquals("血压检测数据正常", normal.message);
        assertEquals(139, normal.sbp);
    }

    @Test
    public void glucoseIsCheckedAgainstTheMealTimeRange() {
        BotDoctorForGLU doctor = BotDoctorForGLU.getInstance();
        // The first argument selects the measurement-time type. For type 6 the four neighbouring
        // values show a normal range of 3.9 to 6.1, with both ends inclusive.
        assertEquals("血糖偏低", doctor.check(6, 3.8).label);
        assertEquals("血糖正常", doctor.check(6, 3.9).label);
        assertEquals("血糖正常", doctor.check(6, 6.1).label);
        assertEquals("血糖偏高", doctor.check(6, 6.2).label);
        // after a meal the upper bound is higher, before lunch the lower bound is lower
        assertEquals("血糖正常", doctor.check(5, 7.5).label);
        assertEquals("血糖正常", doctor.check(4, 3.0).label);
        // glu echoes the input unchanged. A delta of 0 demands an exact match.
        assertEquals(7.5, doctor.check(5, 7.5).glu, 0);
        // a type without a range always reads normal
        assertEquals("血糖正常", doctor.check(7, 20).label);
    }

    @Test
    public void bmiPicksTheFirstMatchingRangeAndItsAdvice() {
        BotDoctorForWeight doctor = BotDoctorForWeight.getInstance();
        // Each range includes its lower bound: 18.5, 25 and 30 already receive the next label.
        assertEquals("过轻", doctor.check(17).label);
        assertEquals("BMI属于过轻。建议搭配一些营养食谱保持健康身材。", doctor.check(17).message);
        assertEquals("正常", doctor.check(18.5).label);
        assertEquals("BMI正常,记得继续保持哦", doctor.check(22).message);
        assertEquals("过重", doctor.check(25).label);
        assertEquals("BMI属于过重。建议适当多运动和合理饮食。", doctor.check(26).message);
        assertEquals("肥胖", doctor.check(30).label);
        // the top range has no upper bound
        BotDoctorForWeight.Result veryFat = doctor.check(45);
        assertEquals("非常肥胖", veryFat.label);
        assertEquals("BMI属于非常肥胖，建议加强运动和合理饮食。", veryFat.message);
    }
}
