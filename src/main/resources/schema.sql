-- The tables of the shop's SQL Server that the app reads and writes. Amounts are kept as text, '0' when none.
CREATE TABLE userdata (
    userid VARCHAR(20) NOT NULL PRIMARY KEY,
    uplineid VARCHAR(20),
    name NVARCHAR(100),
    contact VARCHAR(20),
    password NVARCHAR(50),
    email NVARCHAR(100),
    dob VARCHAR(20),
    address NVARCHAR(200),
    city NVARCHAR(50),
    state NVARCHAR(50),
    pin VARCHAR(10),
    balance VARCHAR(20) DEFAULT '0',
    insentive VARCHAR(20) DEFAULT '0',
    preinsentive VARCHAR(20) DEFAULT '0',
    receved VARCHAR(20) DEFAULT '0',
    pack_amount VARCHAR(20) DEFAULT '0',
    withdrowiniciate VARCHAR(20) DEFAULT '0',
    witdraw_status VARCHAR(20) DEFAULT 'Active',
    status VARCHAR(20) DEFAULT 'Active',
    account_no VARCHAR(30),
    ifsc VARCHAR(20),
    regdate VARCHAR(30)
);

CREATE TABLE transcation (
    id INT IDENTITY(1,1) PRIMARY KEY,
    userid VARCHAR(20),
    balance VARCHAR(20) DEFAULT '0',
    credit VARCHAR(20) DEFAULT '0',
    debit VARCHAR(20) DEFAULT '0',
    dates VARCHAR(30),
    remark NVARCHAR(200),
    contactno VARCHAR(20)
);

CREATE TABLE recharge (
    id INT IDENTITY(1,1) PRIMARY KEY,
    userid VARCHAR(20),
    name NVARCHAR(100),
    number VARCHAR(30),
    oprater NVARCHAR(50),
    amount VARCHAR(20) DEFAULT '0',
    recharge_type VARCHAR(20),
    extra VARCHAR(50),
    dates VARCHAR(30)
);

CREATE TABLE helpnew (
    id INT IDENTITY(1,1) PRIMARY KEY,
    userid VARCHAR(20),
    name NVARCHAR(100),
    contact VARCHAR(20),
    email NVARCHAR(100),
    query NVARCHAR(1000),
    status VARCHAR(20),
    createddate VARCHAR(50)
);
