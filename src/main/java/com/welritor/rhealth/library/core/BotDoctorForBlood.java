/*
 * Grades a systolic/diastolic reading against three thresholds held in a lazily created singleton,
 * and returns a Result with a label and a message. check walks the thresholds from grade 3 down to
 * grade 1 and returns the first one the reading meets. A reading below all of them yields a normal
 * result built from the reading itself.
 */
package com.welritor.rhealth.library.core;

import java.util.LinkedList;

public class BotDoctorForBlood {

    private static volatile BotDoctorForBlood Instance = null;

    public static BotDoctorForBlood getInstance() {
        BotDoctorForBlood localInstance = Instance;
        if (localInstance == null) {
            synchronized (BotDoctorForBlood.class) {
                localInstance = Instance;
                if (localInstance == null) {
                    Instance = localInstance = new BotDoctorForBlood();
                }
            }
        }
        return localInstance;
    }

    private final LinkedList<Limit> limits = new LinkedList<>();

    /**
     * Order matters: check returns the first match, so grade 3 must come before 2 and 1.
     */
    BotDoctorForBlood() {
        limits.add(new Limit(3, "三级高血压", 180, 110));
        limits.add(new Limit(2, "二级高血压", 160, 100));
        limits.add(new Limit(1, "一级高血压", 140, 90));
    }

    public Result check(int sbp, int dbp) {
        Limit target = new Limit(0, "正常", sbp, dbp);
        int size = limits.size();
        for (int i = 0; i < size; i++) {
            // Example 150/95: grade 3 (180/110) and grade 2 (160/100) fail, and grade 1 (140/90)
            // matches on sbp 150 >= 140, so grade 1 is returned.
            if (limits.get(i).compare(target)) {
                return new Result(limits.get(i));
            }
        }

        return new Result(target);
    }

    public static class Result {
        public final int sbp;
        public final int dbp;
        public final String label;
        public final String message;

        /**
         * sbp and dbp come from the Limit, so a graded result carries the grade's thresholds while
         * a normal one carries the measured values.
         */
        Result(Limit limit) {
            this.sbp = limit.sbp;
            this.dbp = limit.dbp;
            this.label = limit.label;
            if (limit.id == 3) {
                message = String.format("血压检测数据，属于%s。建议到医院进行详细检测。", label);
            } else if (limit.id == 2) {
                message = String.format("血压检测数据，属于%s。建议到医院进行详细检测。", label);
            } else if (limit.id == 1) {
                message = String.format("血压检测数据，属于%s。建议到医院进行详细检测。", label);
            } else {
                message = "血压检测数据正常";
            }
        }
    }

    static class Limit {
        public final int id;
        public final String label;
        public final int sbp;
        public final int dbp;

        public Limit(int id, String label, int sbp, int dbp) {
            this.id = id;
            this.label = label;
            this.sbp = sbp;
            this.dbp = dbp;
        }

        public boolean compare(Limit target) {
            // Either value at or above its threshold matches; 130/90 meets grade 1 through dbp
            // alone.
            return (target.sbp >= sbp) || (target.dbp >= dbp);
        }
    }
}
