-- Stand-in for the Oracle RGView database: its tables, the stored calls the mappers make (one PL/pgSQL
-- function each), its chemistry cartridge (images) and the VQT query engine (filtering).
-- Loading this file (re)creates the schema rgview, empty; the tests insert their own data.
DROP SCHEMA IF EXISTS rgview CASCADE;
CREATE SCHEMA rgview;
SET search_path = rgview;
