-- The database asset ervbible.db, made by the build with sqlite3.
-- The translation's text is not shipped: the 66 books, their 1189 chapters and a few sample
-- verses written for this project.
PRAGMA user_version = 1;

CREATE TABLE livro (codigo INTEGER PRIMARY KEY, numero INTEGER, titulo TEXT);
CREATE TABLE capitulo (codigo INTEGER PRIMARY KEY, numero INTEGER, titulo TEXT,
    codigo_livro INTEGER REFERENCES livro (codigo));
CREATE TABLE versiculo (codigo INTEGER PRIMARY KEY, numero INTEGER, texto TEXT, anotacao TEXT,
    destaque INTEGER NOT NULL DEFAULT 0, codigo_capitulo INTEGER REFERENCES capitulo (codigo));

CREATE TEMP TABLE livros (titulo TEXT, capitulos INTEGER);
INSERT INTO livros VALUES ('Genesis', 50), ('Exodus', 40), ('Leviticus', 27), ('Numbers', 36),
    ('Deuteronomy', 34), ('Joshua', 24), ('Judges', 21), ('Ruth', 4), ('1 Samuel', 31),
    ('2 Samuel', 24), ('1 Kings', 22), ('2 Kings', 25), ('1 Chronicles', 29), ('2 Chronicles', 36),
    ('Ezra', 10), ('Nehemiah', 13), ('Esther', 10), ('Job', 42), ('Psalms', 150), ('Proverbs', 31),
    ('Ecclesiastes', 12), ('Song of Songs', 8), ('Isaiah', 66), ('Jeremiah', 52),
    ('Lamentations', 5), ('Ezekiel', 48), ('Daniel', 12), ('Hosea', 14), ('Joel', 3), ('Amos', 9),
    ('Obadiah', 1), ('Jonah', 4), ('Micah', 7), ('Nahum', 3), ('Habakkuk', 3), ('Zephaniah', 3),
    ('Haggai', 2), ('Zechariah', 14), ('Malachi', 4), ('Matthew', 28), ('Mark', 16), ('Luke', 24),
    ('John', 21), ('Acts', 28), ('Romans', 16), ('1 Corinthians', 16), ('2 Corinthians', 13),
    ('Galatians', 6), ('Ephesians', 6), ('Philippians', 4), ('Colossians', 4),
    ('1 Thessalonians', 5), ('2 Thessalonians', 3), ('1 Timothy', 6), ('2 Timothy', 4),
    ('Titus', 3), ('Philemon', 1), ('Hebrews', 13), ('James', 5), ('1 Peter', 5), ('2 Peter', 3),
    ('1 John', 5), ('2 John', 1), ('3 John', 1), ('Jude', 1), ('Revelation', 22);

INSERT INTO livro SELECT rowid, rowid, titulo FROM livros;

INSERT INTO capitulo (numero, titulo, codigo_livro)
WITH RECURSIVE c (livro, numero) AS (
    SELECT rowid, 1 FROM livros
    UNION ALL
    SELECT c.livro, c.numero + 1 FROM c JOIN livros l ON l.rowid = c.livro WHERE c.numero < l.capitulos)
SELECT c.numero, l.titulo || ' ' || c.numero, c.livro FROM c JOIN livros l ON l.rowid = c.livro
ORDER BY c.livro, c.numero;

INSERT INTO versiculo (numero, texto, codigo_capitulo)
WITH v (livro, capitulo, numero, texto) AS (VALUES
    (1, 1, 1, 'Sample verse written for this reader: the morning light falls on a quiet field.'),
    (1, 1, 2, 'Sample verse: a path runs from the field down to the river.'),
    (1, 1, 3, 'Sample verse: the river carries leaves past the old mill.'),
    (1, 2, 1, 'Sample verse: rain comes in the evening and the hills turn green.'),
    (1, 2, 2, 'Sample verse: the farmer''s son counts the sheep before the night.'),
    (43, 1, 1, 'Sample verse: a lamp is lit and its light fills the small room.'),
    (43, 1, 2, 'Sample verse: friends sit at the table and share bread.'))
SELECT v.numero, v.texto, c.codigo FROM v JOIN capitulo c ON c.codigo_livro = v.livro AND c.numero = v.capitulo
ORDER BY v.livro, v.capitulo, v.numero;
