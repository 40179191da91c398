package com.ralsalia.launcher.sign;

import java.util.List;

/**
 * Gson shape of the horoscope server's answer: {"msg", "code", "data": {"fortunes": [...],
 * "defaultConstellationId"}}, one fortune per star sign, ids 1 to 12.
 */
public class SignData {
    private String msg;
    private int code;
    private DataBean data;

    public String getMsg() {
        return msg;
    }

    public int getCode() {
        return code;
    }

    public DataBean getData() {
        return data;
    }

    public void setData(DataBean data) {
        this.data = data;
    }

    public static class DataBean {
        private String defaultConstellationId;
        private List<FortunesBean> fortunes;

        public String getDefaultConstellationId() {
            return defaultConstellationId;
        }

        public List<FortunesBean> getFortunes() {
            return fortunes;
        }

        public void setFortunes(List<FortunesBean> fortunes) {
            this.fortunes = fortunes;
        }

        public static class FortunesBean {
            private int id;
            private int friendshipmatch;
            private int lovematch;
            private int careermatch;
            private String content;
            private String url;
            private int mood;
            private int career;
            private int money;
            private int love;

            public int getId() {
                return id;
            }

            public String getContent() {
                return content;
            }

            public String getUrl() {
                return url;
            }

            public int getMood() {
                return mood;
            }

            public void setMood(int mood) {
                this.mood = mood;
            }

            public int getCareer() {
                return career;
            }

            public void setCareer(int career) {
                this.career = career;
            }

            public int getMoney() {
                return money;
            }

            public void setMoney(int money) {
                this.money = money;
            }

            public int getLove() {
                return love;
            }

            public void setLove(int love) {
                this.love = love;
            }
        }
    }
}
