/*
 * Contract for supplying game parameters as a map from string keys to string values.
 */
package com.sylevo.logreport.reporter;

import java.util.HashMap;

public interface IGameParam {
    /**
     * @return 设置游戏自定义参数
     */
    HashMap<String, String> getGameParams();
}
