/*
 * Keeps one process-wide UserProfile reachable through getInstance, which set can replace as a
 * whole. It also maps the user's class-level name to a badge drawable. The static map is filled
 * once, when the class loads, with eight level names and their drawable ids.
 */
package com.dradador.module.account.domain;

import com.dradador.common.util.StringUtils;
import com.dradador.elearning.zte.R;

import java.util.HashMap;
import java.util.Map;

public class UserProfile{
    private static UserProfile instance = null;
    public static Map<String, Integer> map = new HashMap<String, Integer>();
    public String ID;
    public String CnName;
    public String DepartmentID;
    public String DepartmentName;
    public String HeadPictureURL;
    public int PersonalPlanCount;
    public int FavoriteKngCount;
    public int ShareCount;
    public int ShareKnowledgePoints;
    public double StudyScore;
    public String PositionName;
    public String UserClassLevelName;
    public double UserPoint;
    public int YearObligatoryCredit;
    public int YearElectiveCredit;
    public float MonthStudyScore;
    public float YearStudyScore;

    static {
        map.put("博士后", R.drawable.postdoctor);
        map.put("博士生", R.drawable.doctoral);
        map.put("大学生", R.drawable.collegestudent);
        map.put("高中生", R.drawable.seniorhigh);
        map.put("科学家", R.drawable.scientist);
        map.put("小学生", R.drawable.pupil);
        map.put("研究生", R.drawable.graduate);
        map.put("中学生", R.drawable.middlestudent);
    }

    /**
     * Creates an empty profile on the first call and returns that same object until set swaps it.
     */
    public static UserProfile getInstance() {
        if (instance == null) {
            instance = new UserProfile();
        }
        return instance;
    }

    /**
     * Replaces the shared profile; passing null makes the next getInstance create a new, empty
     * one.
     */
    public static void set(UserProfile userProfile) {
        instance = userProfile;
    }

    /**
     * Falls back to the pupil drawable when the level name is null or is not a key of the map; a
     * null name simply misses in the HashMap lookup.
     */
    public int getUserClassLevelRes() {
        int result = R.drawable.pupil;
        if (map.containsKey(UserClassLevelName)) {
            result = map.get(UserClassLevelName);
        }
        return result;
    }

    /**
     * Uses the same default as getUserClassLevelRes: an empty or null name yields the string
     * stored as the key for R.drawable.pupil.
     */
    public String UserClassLevelName() {
        return StringUtils.isEmpty(this.UserClassLevelName) ? "小学生" : this.UserClassLevelName;
    }
}
