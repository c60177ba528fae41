/*
 * Classifies a BMI value into one of five ranges held in a lazily created singleton, and returns a
 * Result with a label, a message and a bmi value. check tests the ranges from highest to lowest
 * and returns the first one that contains the value. If none does, the Result is built from an
 * id-0 target with an empty label, which gets the normal message.
 */
package com.welritor.rhealth.library.core;

import java.util.LinkedList;

/**
 * 体重,BMI
 */
public class BotDoctorForWeight {

    private static volatile BotDoctorForWeight Instance = null;

    public static BotDoctorForWeight getInstance() {
        BotDoctorForWeight localInstance = Instance;
        if (localInstance == null) {
            synchronized (BotDoctorForWeight.class) {
                localInstance = Instance;
                if (localInstance == null) {
                    Instance = localInstance = new BotDoctorForWeight();
                }
            }
        }
        return localInstance;
    }

    private final LinkedList<Limit> limits = new LinkedList<>();

    BotDoctorForWeight() {
        // A bmiMax of 0 leaves the top range unbounded, so any value of 32 or more lands here.
        limits.add(new Limit(5, "非常肥胖", 32, 0));
        limits.add(new Limit(4, "肥胖", 28, 32));
        limits.add(new Limit(3, "过重", 25, 28));
        limits.add(new Limit(2, "正常", 18.5, 24.99));
        limits.add(new Limit(1, "过轻", 0, 18.5));
    }

    public Result check(double bmi) {
        Limit target = new Limit(0, "", bmi, bmi);
        int size = limits.size();
        for (int i = 0; i < size; i++) {
            // Example 26: ranges 5 and 4 fail their minimums, and range 3 (25 to 28) contains it.
            // 24.995 fits neither range 2 (max 24.99) nor range 1, so the target is returned.
            if (limits.get(i).compare(target)) {
                return new Result(limits.get(i));
            }
        }

        return new Result(target);
    }

    public static class Result {
        public final double bmi;
        public final String label;
        public final String message;

        Result(Limit limit) {
            // For a matched range this is the range's bmiMax, not the input; only the fallback
            // target carries the input.
            this.bmi = limit.bmiMax;
            this.label = limit.label;
            if (limit.id == 5) {
                message = String.format("BMI属于%s，建议加强运动和合理饮食。", label);
            } else if (limit.id == 4) {
                message = String.format("BMI属于%s。建议加强运动和合理饮食。", label);
            } else if (limit.id == 3) {
                message = String.format("BMI属于%s。建议适当多运动和合理饮食。", label);
            } else if (limit.id == 1) {
                message = String.format("BMI属于%s。建议搭配一些营养食谱保持健康身材。", label);
            } else {
                message = "BMI正常,记得继续保持哦";
            }
        }
    }

    static class Limit {
        public final int id;
        public final String label;
        public final double bmiMin;
        public final double bmiMax;

        public Limit(int id, String label, double bmiMin, double bmiMax) {
            this.id = id;
            this.label = label;
            this.bmiMin = bmiMin;
            this.bmiMax = bmiMax;
        }

        // a bmiMax of 0 or less means the range has no upper bound
        public boolean compare(Limit limit) {
            return limit.bmiMin >= bmiMin && ((bmiMax <= 0) || (limit.bmiMax <= bmiMax));
        }
    }
}
