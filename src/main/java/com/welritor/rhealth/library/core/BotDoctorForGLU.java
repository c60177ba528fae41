/*
 * Classifies a glucose value as low, high or normal against a per-type range kept in a lazily
 * created singleton keyed by types 1 to 6. check wraps the value in a throwaway Limit and lets the
 * stored range compare it. A type with no stored range is always reported as normal, and the
 * message field is always empty.
 */
package com.welritor.rhealth.library.core;

import android.util.SparseArray;

public class BotDoctorForGLU {

    private static volatile BotDoctorForGLU Instance = null;

    public static BotDoctorForGLU getInstance() {
        BotDoctorForGLU localInstance = Instance;
        if (localInstance == null) {
            synchronized (BotDoctorForGLU.class) {
                localInstance = Instance;
                if (localInstance == null) {
                    Instance = localInstance = new BotDoctorForGLU();
                }
            }
        }
        return localInstance;
    }

    private final SparseArray<Limit> limits = new SparseArray<>();

    BotDoctorForGLU() {
        // The constructor takes the maximum before the minimum, so type 6 accepts 3.9 to 6.1.
        limits.put(6, new Limit(6, "空腹", 6.1, 3.9));
        limits.put(5, new Limit(5, "餐后", 7.8, 4.4));
        limits.put(4, new Limit(4, "午餐前", 6.1, 2.1));
        limits.put(3, new Limit(3, "午餐后", 7.8, 4.4));
        limits.put(2, new Limit(2, "晚餐前", 6.1, 2.1));
        limits.put(1, new Limit(1, "晚餐后", 7.8, 4.4));

    }

    public Result check(int type, double glu) {
        Limit target = new Limit(0, "", glu, glu);
        if (limits.indexOfKey(type) >= 0) {
            Limit limit = limits.get(type);
            // Example with type 6: 3.5 < 3.9 gives -1 and the low label, and 7.0 > 6.1 gives 1 and
            // the high label. Values equal to either bound count as normal.
            int compare = limit.compare(target);
            if (compare == -1) {
                // target.gluMin is the input value, because the target was built with both min and
                // max equal to it.
                return new Result(target.gluMin, "血糖偏低", "");
            } else if (compare == 1) {
                return new Result(target.gluMin, "血糖偏高", "");
            }
        }

        return new Result(target.gluMin, "血糖正常", "");
    }

    public static class Result {
        public final double glu;
        public final String label;
        public final String message;

        Result(double glu, String label, String message) {
            this.glu = glu;
            this.label = label;
            this.message = message;
        }
    }

    static class Limit {
        public final int id;
        public final String label;
        public final double gluMin;
        public final double gluMax;

        public Limit(int id, String label, double gluMax, double gluMin) {
            this.id = id;
            this.label = label;
            this.gluMin = gluMin;
            this.gluMax = gluMax;
        }

        public int compare(Limit limit) {
            if (limit.gluMin < gluMin) {
                return -1;
            } else if (limit.gluMax > gluMax) {
                return 1;
            }
            return 0;
        }
    }
}
