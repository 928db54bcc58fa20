/*
 * Reads a user's level from a JSON string and maps it to one of the level icon resources.
 */
package com.zalterix.sdk.live.chat.util;

import com.zalterix.sdk.live.chat.R;
import com.zalterix.sdk.logger.Log;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Description : 等级图标
 */

public class LevelUtil {
    private static final String TAG = LevelUtil.class.getSimpleName();
    private static List<Integer> levelIdList;
    /**
     * The index equals the level: entries 0 and 1 are both level_1, so the list holds 10 icons for
     * levels 0 to 9.
     */
    private static void initList(){

        levelIdList = new ArrayList<>();
        levelIdList.add(R.mipmap.level_1);
        levelIdList.add(R.mipmap.level_1);
        levelIdList.add(R.mipmap.level_2);
        levelIdList.add(R.mipmap.level_3);
        levelIdList.add(R.mipmap.level_4);
        levelIdList.add(R.mipmap.level_5);
        levelIdList.add(R.mipmap.level_6);
        levelIdList.add(R.mipmap.level_7);
        levelIdList.add(R.mipmap.level_8);
        levelIdList.add(R.mipmap.level_9);
    }


    /**
     * 获取用户等级
     *
     * @param content 用户DataContent
     * @return 用户等级
     */
    public static int getLevel(String content) {
        // Null content, a missing "level" key, malformed JSON or a value that cannot be read as an
        // int all yield 0.
        int userLevel = 0;
        if (content != null) {
            try {
                JSONObject jsonObject = new JSONObject(content);
                if (jsonObject.has("level")) {
                    userLevel = jsonObject.getInt("level");
                }
            } catch (JSONException e) {
                Log.e(TAG, e.getMessage());
                userLevel = 0;
            }
        }

        return userLevel;
    }

    public static int getLevelId(int level){
        // Built lazily on the first call and reused afterwards.
        if (levelIdList == null){
            initList();
        }

        int tempLevel;
        // Out-of-range levels are clamped: -3 shows level_1 and 12 shows level_9.
        if (level < 0){
            tempLevel = 0;
        }else if (level > 9) {
            tempLevel = 9;
        }else {
            tempLevel = level;
        }

        return levelIdList.get(tempLevel);
    }
}
