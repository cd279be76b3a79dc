/*
 * Builds SQL text: CASE expressions that pick among given expressions, and SQLite expressions for
 * the current time.
 */
package com.baidu.netdisA.cloudp2p.provider;

class SqlExpressions {

    /**
     * For a, b, c the result is CASE WHEN a IS NOT NULL OR a<>'' THEN a WHEN b IS NOT NULL OR
     * b<>'' THEN b ELSE c END. The loop stops one short, so the last expression is always the
     * ELSE. Null or empty input gives an empty string, and a single expression is returned
     * unchanged.
     */
    String buildCoalesceSql(String... exps) {
        String result;
        if (exps == null || exps.length == 0) {
            result = "";
        } else if (exps.length == 1) {
            result = exps[0];
        } else {
            StringBuilder sb = new StringBuilder();
            sb.append("CASE");
            int index;
            for (index = 0; index < exps.length - 1; index++) {
                String exp = exps[index];
                sb.append(" WHEN ").append(exp).append(" IS NOT NULL OR ").append(exp)
                        .append("<>'' THEN ").append(exp);
            }
            sb.append(" ELSE ").append(exps[index]).append(" END");
            result = sb.toString();
        }

        return result;
    }

    /**
     * right wins only when it is not null and greater than left; otherwise left is returned, even
     * when left is null.
     */
    String buildGreaterOfSql(String left, String right) {
        StringBuilder sb = new StringBuilder();
        sb.append("CASE WHEN ").append(right).append(" IS NOT NULL  AND ").append(right)
                .append(">").append(left)
                .append(" THEN ").append(right).append(" ELSE ").append(left).append(" END");
        return sb.toString();
    }

    String nowSecondsSql() {
        return "(STRFTIME('%s','now'))";
    }

    /**
     * STRFTIME %s has whole-second precision, so the result is always a multiple of 1000.
     */
    String nowMillisSql() {
        return "(STRFTIME('%s','now') * 1000)";
    }

    String negativeNowMillisSql() {
        return "(-1 * STRFTIME('%s','now') * 1000)";
    }

}
