/*
 * Builds one rule for earning points from a JSON object: a text alias, a text cycle, an int
 * cycle_times and an int score. Absent keys keep null or 0, and a JSONException is printed and
 * leaves later keys unset; for example, a non-numeric cycle_times leaves score at 0.
 */
package com.fenrerix.ecompany.model;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * @赚积分规则模型
 */

public class IntegralRuleModel extends Model {
    public IntegralRuleModel() {
    }

    public IntegralRuleModel(JSONObject json) {
        try {
            if (json.has("alias"))
                setAlias(json.getString("alias"));
            if (json.has("cycle"))
                setCycle(json.getString("cycle"));
            if (json.has("cycle_times"))
                setCycle_times(json.getInt("cycle_times"));
            if (json.has("score"))
                setScore(json.getInt("score"));
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    private String alias;
    private String cycle;
    /**
     * Read with getInt, while cycle above is read as a string.
     */
    private int cycle_times;
    private int score;

    public String getAlias() {
        return alias;
    }

    public void setAlias(String alias) {
        this.alias = alias;
    }

    public String getCycle() {
        return cycle;
    }

    public void setCycle(String cycle) {
        this.cycle = cycle;
    }

    public int getCycle_times() {
        return cycle_times;
    }

    public void setCycle_times(int cycle_times) {
        this.cycle_times = cycle_times;
    }

    public int getScore() {
        return score;
    }

    public void setScore(int score) {
        this.score = score;
    }
}
