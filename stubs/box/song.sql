-- Catalogue script of the karaoke box replacement (stubs/box/KaraokeBox.java): the box runs it into a
-- fresh song.db each time it starts. Tables exactly as song_Table and singer_Table create them.
-- Lang: 1 = Vietnamese, 2 = English. SongTypeID: 1 love, 2 birthday, 4 remix, 5 army, 6 kid, 7 dance.
-- NewSong 1 marks the new songs. Statements end with ";" at the end of a line.
CREATE TABLE IF NOT EXISTS `song`(`FileName` TEXT, `SongName` TEXT, `Stroke` TEXT, `SingerName1` TEXT, `SingerName2` TEXT, `SingerID1` INTEGER, `SingerID2` INTEGER, `SongNamePinyin` TEXT, `PyCode` TEXT, `Lang` INTEGER, `SongTypeID` INTEGER, `freq` INTEGER, `style` INTEGER, `NewSong` INTEGER, `WordNum` INTEGER, PRIMARY KEY(`FileName`));
CREATE TABLE IF NOT EXISTS `singer`(`ID` INTEGER PRIMARY KEY AUTOINCREMENT, `Name` TEXT, `Sex` INTEGER, `Lang` INTEGER, `Spell` TEXT, `FileName` TEXT, `Star` INTEGER, `NamePinyin` TEXT);

INSERT INTO singer (ID, Name, Sex, Lang, Spell, FileName, Star, NamePinyin) VALUES (1, 'Minh Anh', 2, 1, 'MA', 'minh_anh', 5, 'minh anh');
INSERT INTO singer (ID, Name, Sex, Lang, Spell, FileName, Star, NamePinyin) VALUES (2, 'Quốc Bảo', 1, 1, 'QB', 'quoc_bao', 3, 'quoc bao');
INSERT INTO singer (ID, Name, Sex, Lang, Spell, FileName, Star, NamePinyin) VALUES (3, 'Lan Chi', 2, 1, 'LC', 'lan_chi', 1, 'lan chi');
INSERT INTO singer (ID, Name, Sex, Lang, Spell, FileName, Star, NamePinyin) VALUES (4, 'Ann Tyler', 2, 2, 'AT', 'ann_tyler', 4, 'ann tyler');
INSERT INTO singer (ID, Name, Sex, Lang, Spell, FileName, Star, NamePinyin) VALUES (5, 'Ben Carter', 1, 2, 'BC', 'ben_carter', 2, 'ben carter');

INSERT INTO song (FileName, SongName, Stroke, SingerName1, SingerName2, SingerID1, SingerID2, SongNamePinyin, PyCode, Lang, SongTypeID, freq, style, NewSong, WordNum) VALUES ('50001', 'Mùa thu xa vắng', '', 'Minh Anh', '', 1, 0, 'mua thu xa vang', 'mtxv', 1, 1, 12, 0, 0, 4);
INSERT INTO song (FileName, SongName, Stroke, SingerName1, SingerName2, SingerID1, SingerID2, SongNamePinyin, PyCode, Lang, SongTypeID, freq, style, NewSong, WordNum) VALUES ('50002', 'Chúc mừng sinh nhật em', '', 'Quốc Bảo', '', 2, 0, 'chuc mung sinh nhat em', 'cmsne', 1, 2, 9, 0, 0, 5);
INSERT INTO song (FileName, SongName, Stroke, SingerName1, SingerName2, SingerID1, SingerID2, SongNamePinyin, PyCode, Lang, SongTypeID, freq, style, NewSong, WordNum) VALUES ('50003', 'Đêm nhạc sôi động', '', 'Lan Chi', 'Quốc Bảo', 3, 2, 'dem nhac soi dong', 'dnsd', 1, 7, 7, 0, 1, 4);
INSERT INTO song (FileName, SongName, Stroke, SingerName1, SingerName2, SingerID1, SingerID2, SongNamePinyin, PyCode, Lang, SongTypeID, freq, style, NewSong, WordNum) VALUES ('50004', 'Người lính biên cương', '', 'Quốc Bảo', '', 2, 0, 'nguoi linh bien cuong', 'nlbc', 1, 5, 5, 0, 0, 4);
INSERT INTO song (FileName, SongName, Stroke, SingerName1, SingerName2, SingerID1, SingerID2, SongNamePinyin, PyCode, Lang, SongTypeID, freq, style, NewSong, WordNum) VALUES ('50005', 'Bé đi mẫu giáo', '', 'Lan Chi', '', 3, 0, 'be di mau giao', 'bdmg', 1, 6, 3, 0, 0, 4);
INSERT INTO song (FileName, SongName, Stroke, SingerName1, SingerName2, SingerID1, SingerID2, SongNamePinyin, PyCode, Lang, SongTypeID, freq, style, NewSong, WordNum) VALUES ('50006', 'Tình yêu remix', '', 'Minh Anh', 'Lan Chi', 1, 3, 'tinh yeu remix', 'tyr', 1, 4, 2, 0, 1, 3);
INSERT INTO song (FileName, SongName, Stroke, SingerName1, SingerName2, SingerID1, SingerID2, SongNamePinyin, PyCode, Lang, SongTypeID, freq, style, NewSong, WordNum) VALUES ('50007', 'Sông quê chiều nắng', '', 'Minh Anh', '', 1, 0, 'song que chieu nang', 'sqcn', 1, 3, 1, 0, 0, 4);
INSERT INTO song (FileName, SongName, Stroke, SingerName1, SingerName2, SingerID1, SingerID2, SongNamePinyin, PyCode, Lang, SongTypeID, freq, style, NewSong, WordNum) VALUES ('60001', 'Only You Tonight', '', 'Ann Tyler', '', 4, 0, 'only you tonight', 'oyt', 2, 1, 11, 0, 0, 3);
INSERT INTO song (FileName, SongName, Stroke, SingerName1, SingerName2, SingerID1, SingerID2, SongNamePinyin, PyCode, Lang, SongTypeID, freq, style, NewSong, WordNum) VALUES ('60002', 'Happy Day For You', '', 'Ben Carter', '', 5, 0, 'happy day for you', 'hdfy', 2, 2, 8, 0, 0, 4);
INSERT INTO song (FileName, SongName, Stroke, SingerName1, SingerName2, SingerID1, SingerID2, SongNamePinyin, PyCode, Lang, SongTypeID, freq, style, NewSong, WordNum) VALUES ('60003', 'Dance All Night', '', 'Ann Tyler', 'Ben Carter', 4, 5, 'dance all night', 'dan', 2, 7, 6, 0, 1, 3);
INSERT INTO song (FileName, SongName, Stroke, SingerName1, SingerName2, SingerID1, SingerID2, SongNamePinyin, PyCode, Lang, SongTypeID, freq, style, NewSong, WordNum) VALUES ('60004', 'Little Star Song', '', 'Ben Carter', '', 5, 0, 'little star song', 'lss', 2, 6, 4, 0, 0, 3);
INSERT INTO song (FileName, SongName, Stroke, SingerName1, SingerName2, SingerID1, SingerID2, SongNamePinyin, PyCode, Lang, SongTypeID, freq, style, NewSong, WordNum) VALUES ('60005', 'Summer Remix', '', 'Ann Tyler', '', 4, 0, 'summer remix', 'sr', 2, 4, 0, 0, 0, 2);

PRAGMA user_version = 1;
