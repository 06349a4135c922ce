-- The store DB that ConnectionHelper and the radio server read: mariadb < src/main/sql/store_db.sql
CREATE DATABASE IF NOT EXISTS example_db;
USE example_db;

CREATE TABLE IF NOT EXISTS gamer (
    id INT AUTO_INCREMENT PRIMARY KEY,
    name VARCHAR(255) NOT NULL DEFAULT '',
    gmail_id VARCHAR(255) NOT NULL DEFAULT '',
    email VARCHAR(255) NOT NULL DEFAULT '',
    sum_score INT NOT NULL DEFAULT 0,
    `rank` INT NOT NULL DEFAULT 0,
    secret_id INT NOT NULL DEFAULT 0,
    person_base_1 BOOLEAN NOT NULL DEFAULT 0,
    person_base_2 BOOLEAN NOT NULL DEFAULT 0,
    person_base_3 BOOLEAN NOT NULL DEFAULT 0,
    person_base_4 BOOLEAN NOT NULL DEFAULT 0,
    person_base_5 BOOLEAN NOT NULL DEFAULT 0,
    person_base_6 BOOLEAN NOT NULL DEFAULT 0,
    person_base_7 BOOLEAN NOT NULL DEFAULT 0,
    person_base_8 BOOLEAN NOT NULL DEFAULT 0,
    score90 INT NOT NULL DEFAULT 0,
    score80 INT NOT NULL DEFAULT 0,
    score70 INT NOT NULL DEFAULT 0,
    score60 INT NOT NULL DEFAULT 0,
    score50 INT NOT NULL DEFAULT 0,
    score40 INT NOT NULL DEFAULT 0,
    score30 INT NOT NULL DEFAULT 0,
    score20 INT NOT NULL DEFAULT 0,
    score10 INT NOT NULL DEFAULT 0,
    score00 INT NOT NULL DEFAULT 0,
    `user` BOOLEAN NOT NULL DEFAULT 0,
    gamer_id INT NOT NULL DEFAULT 0
);

CREATE USER IF NOT EXISTS 'example_user'@'%' IDENTIFIED BY 'PASSWORD_PLACEHOLDER';
GRANT ALL PRIVILEGES ON example_db.* TO 'example_user'@'%';
