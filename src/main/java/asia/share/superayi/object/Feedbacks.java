/*
 * Holds rating scores for a user, split into employee scores and host scores. Each constructor
 * caps every value it receives at MAX_NUM_OF_STAR and leaves the fields it does not take at their
 * default of 0, so which constructor is called decides which scores exist.
 */
package asia.share.superayi.object;

import java.io.Serializable;

public class Feedbacks implements Serializable {
    /**
     * Upper bound only: an input of 250 becomes 100, while -5 is kept as -5, because no
     * constructor applies a lower bound.
     */
    public static final int MAX_NUM_OF_STAR = 100;

    // Employee Star
    public int attitude;    // 態度
    public int workload;    // 工作量
    public int overtime;    // 加班時間

    public int baddebt;    // 倒帳

    // Host Star
    public int theft;   // 偷竊
    public int absent;    // 出缺勤
    public int cleaningAbility; // 整潔能力
    public int efficiency;    // 工作效率
    public int cookingAbility;    // 烹飪能力

    /**
     * Employee scores only; theft, absent, cleaningAbility, efficiency and cookingAbility stay 0.
     */
    public Feedbacks(int attitude, int workload, int overtime, int baddebt) {
        this.attitude = attitude > MAX_NUM_OF_STAR ? MAX_NUM_OF_STAR : attitude;;    // 態度
        this.workload = workload > MAX_NUM_OF_STAR ? MAX_NUM_OF_STAR : workload;;    // 工作量
        this.overtime = overtime > MAX_NUM_OF_STAR ? MAX_NUM_OF_STAR : overtime;;    // 加班時間
        this.baddebt = baddebt > MAX_NUM_OF_STAR ? MAX_NUM_OF_STAR : baddebt;;    // 倒帳
    }

    /**
     * Host scores plus attitude; workload, overtime and baddebt stay 0. Theft comes first here, so
     * the parameter order differs from the other constructors, and all six are ints, so a wrong
     * order still compiles.
     */
    public Feedbacks(int theft, int attitude, int absent, int cleaningAbility, int efficiency, int cookingAbility) {
        this.theft = theft > MAX_NUM_OF_STAR ? MAX_NUM_OF_STAR : theft;;   // 偷竊
        this.attitude = attitude > MAX_NUM_OF_STAR ? MAX_NUM_OF_STAR : attitude;;
        this.absent = absent > MAX_NUM_OF_STAR ? MAX_NUM_OF_STAR : absent;;    // 出缺勤
        this.cleaningAbility = cleaningAbility > MAX_NUM_OF_STAR ? MAX_NUM_OF_STAR : cleaningAbility; // 整潔能力
        this.efficiency = efficiency > MAX_NUM_OF_STAR ? MAX_NUM_OF_STAR : efficiency;;    // 工作效率
        this.cookingAbility = cookingAbility > MAX_NUM_OF_STAR ? MAX_NUM_OF_STAR : cookingAbility;;    // 烹飪能力
    }

    /**
     * Sets all nine scores. The first four parameters follow the employee constructor's order and
     * the host scores follow them.
     */
    public Feedbacks(int attitude, int workload, int overtime, int baddebt, int theft, int absent, int cleaningAbility, int efficiency, int cookingAbility) {
        this.attitude = attitude > MAX_NUM_OF_STAR ? MAX_NUM_OF_STAR : attitude;;    // 態度
        this.workload = workload > MAX_NUM_OF_STAR ? MAX_NUM_OF_STAR : workload;;    // 工作量
        this.overtime = overtime > MAX_NUM_OF_STAR ? MAX_NUM_OF_STAR : overtime;;    // 加班時間
        this.baddebt = baddebt > MAX_NUM_OF_STAR ? MAX_NUM_OF_STAR : baddebt;;    // 倒帳
        this.theft = theft > MAX_NUM_OF_STAR ? MAX_NUM_OF_STAR : theft;;   // 偷竊
        this.absent = absent > MAX_NUM_OF_STAR ? MAX_NUM_OF_STAR : absent;;    // 出缺勤
        this.cleaningAbility = cleaningAbility > MAX_NUM_OF_STAR ? MAX_NUM_OF_STAR : cleaningAbility;; // 整潔能力
        this.efficiency = efficiency > MAX_NUM_OF_STAR ? MAX_NUM_OF_STAR : efficiency;;    // 工作效率
        this.cookingAbility = cookingAbility > MAX_NUM_OF_STAR ? MAX_NUM_OF_STAR : cookingAbility;;    // 烹飪能力
    }
}
