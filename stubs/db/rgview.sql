-- Stand-in for the Oracle RGView database: its tables, the stored calls the mappers make (one PL/pgSQL
-- function each), its chemistry cartridge (images) and the VQT query engine (filtering).
-- Loading this file (re)creates the schema rgview, empty; the tests insert their own data.
SET client_min_messages = warning;
DROP SCHEMA IF EXISTS rgview CASCADE;
CREATE SCHEMA rgview;
SET search_path = rgview;
-- (each function runs with this search path: see the end of the file)

-- ---------------------------------------------------------------------------------------------
-- Views and their building blocks
-- ---------------------------------------------------------------------------------------------
CREATE TABLE assays (
  assay_id        int PRIMARY KEY,
  parent_assay_id int NOT NULL,              -- a parent assay is its own parent
  assay_name      text,
  assay_desc      text,
  assay_class     text NOT NULL DEFAULT '',  -- 'rac': result-aggregated
  assay_label     text NOT NULL DEFAULT ''
);
CREATE TABLE result_types (
  result_type_id int PRIMARY KEY,
  result_name    text NOT NULL,
  units          text
);
CREATE TABLE assay_result_types (
  assay_id       int REFERENCES assays,
  result_type_id int REFERENCES result_types,
  PRIMARY KEY (assay_id, result_type_id)
);
CREATE TABLE assay_properties (
  assay_id int REFERENCES assays,
  position int NOT NULL,
  name     text NOT NULL,
  value    text,
  type     text,
  category text
);
CREATE TABLE views (
  view_id           serial PRIMARY KEY,
  view_name         text NOT NULL,
  view_desc         text,
  view_access       text NOT NULL DEFAULT 'public',
  owner             text NOT NULL,
  owner_name        text,
  molecule_category text NOT NULL,
  authoritative     text,                    -- null, 'list' or 'pk'
  created           timestamp NOT NULL DEFAULT now()
);
CREATE TABLE categories (
  category_id        serial PRIMARY KEY,
  view_id            int NOT NULL REFERENCES views ON DELETE CASCADE,
  category_name      text NOT NULL,
  display_order      int NOT NULL DEFAULT 0,
  display_empty      boolean NOT NULL DEFAULT true,
  linked_category_id int NOT NULL DEFAULT -1
);
CREATE TABLE category_assays (
  category_id    int REFERENCES categories ON DELETE CASCADE,
  assay_id       int REFERENCES assays,
  display_order  int NOT NULL DEFAULT 0,
  result_type_id int REFERENCES result_types,
  PRIMARY KEY (category_id, assay_id, result_type_id)
);
CREATE TABLE molecule_lists (
  list_id         serial PRIMARY KEY,
  view_id         int NOT NULL REFERENCES views ON DELETE CASCADE,
  list_name       text NOT NULL,
  list_source     text NOT NULL DEFAULT '',
  list_source_key text NOT NULL DEFAULT '',
  is_default      boolean NOT NULL DEFAULT false
);
CREATE TABLE list_molecules (
  list_id        int REFERENCES molecule_lists ON DELETE CASCADE,
  position       int NOT NULL,
  molecule_druid text NOT NULL,
  PRIMARY KEY (list_id, position)
);
CREATE TABLE assay_aliases (
  assay_alias_id serial PRIMARY KEY,
  view_id        int NOT NULL REFERENCES views ON DELETE CASCADE,
  assay_id       int NOT NULL REFERENCES assays,
  alias          text NOT NULL
);
CREATE TABLE tags (
  tag_id       serial PRIMARY KEY,
  view_id      int NOT NULL REFERENCES views ON DELETE CASCADE,
  tag_key      text,
  tag_type     text,
  tag_default  text,
  project_name text
);
CREATE TABLE projects (
  project_id          int PRIMARY KEY,
  project_name        text NOT NULL,
  research_status     text,
  modality_name       text,
  project_stage_name  text,
  project_description text
);

-- An assay with its result types (all of them, or those a view's category chose)
CREATE FUNCTION assay_json(a assays, p_category_id int, p_display_order int, p_with_results boolean) RETURNS json AS $$
  SELECT json_build_object('assay_id', a.assay_id, 'parent_assay_id', a.parent_assay_id, 'display_order', p_display_order,
    'assay_name', a.assay_name, 'assay_desc', coalesce(a.assay_desc, ''), 'assay_class', a.assay_class, 'assay_label', a.assay_label,
    'assay_results', CASE WHEN p_with_results THEN (
      SELECT coalesce(json_agg(json_build_object('result_type_id', r.result_type_id, 'result_name', r.result_name,
        'units', coalesce(r.units, '')) ORDER BY r.result_type_id), '[]')
      FROM result_types r
      WHERE (p_category_id IS NULL AND r.result_type_id IN (SELECT result_type_id FROM assay_result_types WHERE assay_id = a.assay_id))
         OR r.result_type_id IN (SELECT result_type_id FROM category_assays WHERE category_id = p_category_id AND assay_id = a.assay_id))
    ELSE '[]' END)
$$ LANGUAGE sql STABLE;

CREATE FUNCTION view_json(p_view_id int) RETURNS json AS $$
  SELECT json_build_object('view_id', v.view_id, 'view_name', v.view_name, 'view_desc', coalesce(v.view_desc, ''),
    'view_access', v.view_access, 'owner', v.owner, 'owner_name', coalesce(v.owner_name, v.owner),
    'molecule_category', v.molecule_category, 'authoritative', v.authoritative,
    'created', to_char(v.created, 'FMMM/FMDD/YYYY HH12:MI:SS AM'),
    'categories', (SELECT coalesce(json_agg(json_build_object('category_id', c.category_id, 'category_name', c.category_name,
        'display_order', c.display_order, 'display_empty', c.display_empty, 'linked_category_id', c.linked_category_id,
        'assays', (SELECT coalesce(json_agg(assay_json(a, c.category_id, ca.display_order, true) ORDER BY ca.display_order, a.assay_id), '[]')
                   FROM assays a JOIN (SELECT assay_id, min(display_order) AS display_order FROM category_assays
                                       WHERE category_id = c.category_id GROUP BY assay_id) ca USING (assay_id)))
      ORDER BY c.display_order, c.category_id), '[]') FROM categories c WHERE c.view_id = v.view_id),
    'molecule_lists', (SELECT coalesce(json_agg(json_build_object('list_id', l.list_id, 'list_name', l.list_name,
        'list_source', l.list_source, 'list_source_key', l.list_source_key, 'is_default', l.is_default,
        'molecule_ids', (SELECT string_agg(molecule_druid, ',' ORDER BY position) FROM list_molecules WHERE list_id = l.list_id))
        ORDER BY l.list_id), '[]')
      FROM molecule_lists l WHERE l.view_id = v.view_id),
    'assay_aliases', (SELECT coalesce(json_agg(json_build_object('assay_alias_id', aa.assay_alias_id, 'assay_id', aa.assay_id,
        'parent_assay_id', a.parent_assay_id, 'assay_name', a.assay_name, 'view_id', aa.view_id, 'alias', aa.alias)
        ORDER BY aa.assay_alias_id), '[]')
      FROM assay_aliases aa JOIN assays a USING (assay_id) WHERE aa.view_id = v.view_id),
    'tags', (SELECT coalesce(json_agg(json_build_object('tag_id', t.tag_id, 'tag_key', t.tag_key, 'tag_type', t.tag_type,
        'tag_default', t.tag_default, 'project_name', t.project_name) ORDER BY t.tag_id), '[]') FROM tags t WHERE t.view_id = v.view_id))
  FROM views v WHERE v.view_id = p_view_id
$$ LANGUAGE sql STABLE;

-- The views as the first element of an array: [[{view}, ...]]
CREATE FUNCTION views_response(p_view_ids int[]) RETURNS text AS $$
  SELECT json_build_array(coalesce(json_agg(view_json(id) ORDER BY ord), '[]'))::text
  FROM unnest(p_view_ids) WITH ORDINALITY AS u(id, ord)
$$ LANGUAGE sql STABLE;

CREATE FUNCTION get_view(p_view_id int, OUT encoded_response text) AS $$
BEGIN
  IF NOT EXISTS (SELECT FROM views WHERE view_id = p_view_id) THEN
    RAISE EXCEPTION 'View % does not exist', p_view_id;
  END IF;
  encoded_response := views_response(ARRAY[p_view_id]);
END;
$$ LANGUAGE plpgsql STABLE;

-- Request types: 2 the authoritative views; 5 the user's own views and the public ones, authoritative aside
CREATE FUNCTION get_views(p_request_type int, p_request_user text, OUT encoded_response text) AS $$
  SELECT views_response(array(SELECT view_id FROM views WHERE
    (p_request_type = 2 AND authoritative IS NOT NULL)
    OR (p_request_type = 5 AND authoritative IS NULL AND (lower(owner) = lower(p_request_user) OR view_access = 'public'))
    ORDER BY view_id))
$$ LANGUAGE sql STABLE;

CREATE FUNCTION get_auth_list_views_for_consumer_view(p_view_id int, OUT encoded_response text) AS $$
  SELECT views_response(array(SELECT DISTINCT a.view_id FROM categories c JOIN categories a ON a.category_id = c.linked_category_id
    JOIN views v ON v.view_id = a.view_id WHERE c.view_id = p_view_id AND v.molecule_category = 'AUTHORITATIVE'))
$$ LANGUAGE sql STABLE;

-- Saves the document of ExtJSON.toDocument(view, "View"): a new view (view_id -1) or over the user's own view
CREATE FUNCTION save_view(p_doc text, p_request_user text, OUT view_id int) AS $$
DECLARE
  doc xml := p_doc::xml;
  v record;
  c record;
  l record;
  new_category_id int;
  new_list_id int;
BEGIN
  SELECT * INTO v FROM xmltable('/View' PASSING doc COLUMNS id int PATH 'view_id', name text PATH 'view_name',
    descr text PATH 'view_desc', access text PATH 'view_access', owner_name text PATH 'owner_name',
    category text PATH 'molecule_category');
  IF v.id > 0 THEN
    UPDATE views SET view_name = v.name, view_desc = v.descr, view_access = v.access, molecule_category = v.category
      WHERE views.view_id = v.id AND lower(owner) = lower(p_request_user) RETURNING views.view_id INTO save_view.view_id;
    IF save_view.view_id IS NULL THEN
      RAISE EXCEPTION 'view % is not a view of %', v.id, p_request_user;
    END IF;
    DELETE FROM categories WHERE categories.view_id = v.id;
    DELETE FROM molecule_lists WHERE molecule_lists.view_id = v.id;
    DELETE FROM assay_aliases WHERE assay_aliases.view_id = v.id;
    DELETE FROM tags WHERE tags.view_id = v.id;
  ELSE
    INSERT INTO views (view_name, view_desc, view_access, owner, owner_name, molecule_category)
      VALUES (v.name, v.descr, v.access, p_request_user, v.owner_name, v.category) RETURNING views.view_id INTO save_view.view_id;
  END IF;
  FOR c IN SELECT * FROM xmltable('/View/categories' PASSING doc COLUMNS name text PATH 'category_name',
      display_order int PATH 'display_order', display_empty boolean PATH 'display_empty',
      linked int PATH 'linked_category_id' DEFAULT -1, body xml PATH '.') LOOP
    INSERT INTO categories (view_id, category_name, display_order, display_empty, linked_category_id)
      VALUES (save_view.view_id, c.name, c.display_order, coalesce(c.display_empty, true), c.linked) RETURNING category_id INTO new_category_id;
    INSERT INTO category_assays (category_id, assay_id, display_order, result_type_id)
      SELECT new_category_id, x.assay_id, x.display_order, r.result_type_id
      FROM xmltable('/categories/assays' PASSING c.body COLUMNS assay_id int PATH 'assay_id', display_order int PATH 'display_order',
             results xml PATH '.') x,
           xmltable('/assays/assay_results' PASSING x.results COLUMNS result_type_id int PATH 'result_type_id') r
      ON CONFLICT DO NOTHING;
  END LOOP;
  FOR l IN SELECT * FROM xmltable('/View/molecule_lists' PASSING doc COLUMNS name text PATH 'list_name',
      source text PATH 'list_source', source_key text PATH 'list_source_key', is_default boolean PATH 'is_default', body xml PATH '.') LOOP
    IF (SELECT count(*) FROM xmltable('/molecule_lists/molecule_ids' PASSING l.body COLUMNS id text PATH '.')) > 10000 THEN
      RAISE EXCEPTION 'invalid_list_max_entities';
    END IF;
    INSERT INTO molecule_lists (view_id, list_name, list_source, list_source_key, is_default)
      VALUES (save_view.view_id, l.name, coalesce(l.source, ''), coalesce(l.source_key, ''), coalesce(l.is_default, false))
      RETURNING list_id INTO new_list_id;
    INSERT INTO list_molecules (list_id, position, molecule_druid)
      SELECT new_list_id, m.position, trim(m.id)
      FROM xmltable('/molecule_lists/molecule_ids' PASSING l.body COLUMNS position FOR ORDINALITY, id text PATH '.') m;
  END LOOP;
  INSERT INTO assay_aliases (view_id, assay_id, alias)
    SELECT save_view.view_id, a.assay_id, a.alias FROM xmltable('/View/assay_aliases' PASSING doc
      COLUMNS assay_id int PATH 'assay_id', alias text PATH 'alias') a;
  INSERT INTO tags (view_id, tag_key, tag_type, tag_default, project_name)
    SELECT save_view.view_id, t.tag_key, t.tag_type, t.tag_default, t.project_name FROM xmltable('/View/tags' PASSING doc
      COLUMNS tag_key text PATH 'tag_key', tag_type text PATH 'tag_type', tag_default text PATH 'tag_default',
      project_name text PATH 'project_name') t;
END;
$$ LANGUAGE plpgsql;

CREATE FUNCTION delete_view(p_view_id int, p_request_user text) RETURNS void AS $$
  DELETE FROM views WHERE view_id = p_view_id AND lower(owner) = lower(p_request_user)
$$ LANGUAGE sql;

-- Assay searches answer a flat array of assays: [{assay}, ...]
CREATE FUNCTION assays_response(p_assay_ids int[], p_with_results boolean) RETURNS text AS $$
  SELECT coalesce(json_agg(assay_json(a, NULL, 0, p_with_results) ORDER BY a.assay_id), '[]')::text
  FROM assays a WHERE a.assay_id = ANY (p_assay_ids)
$$ LANGUAGE sql STABLE;

-- Assays whose name or code (AAn) holds the query; as parent: the parents of those assays
CREATE FUNCTION search_assays(p_query text, p_as_parent int, OUT encoded_response text) AS $$
  SELECT assays_response(array(SELECT CASE WHEN p_as_parent = 1 THEN parent_assay_id ELSE assay_id END FROM assays
    WHERE assay_name ILIKE '%' || p_query || '%' OR 'AA' || assay_id = upper(p_query) OR assay_id::text = p_query), true)
$$ LANGUAGE sql STABLE;

-- The assay; as parent: the assay and its child assays
CREATE FUNCTION lookup_assays(p_assay_id int, p_as_parent int, OUT encoded_response text) AS $$
  SELECT assays_response(array(SELECT assay_id FROM assays
    WHERE assay_id = p_assay_id OR (p_as_parent = 1 AND parent_assay_id = p_assay_id)), true)
$$ LANGUAGE sql STABLE;

CREATE FUNCTION expand_assays(p_assay_ids numeric[], p_include_result_types int, OUT encoded_response text) AS $$
  SELECT assays_response(p_assay_ids::int[], p_include_result_types = 1)
$$ LANGUAGE sql STABLE;

CREATE FUNCTION get_assay_properties(p_assay_id int, OUT property_document text) AS $$
  SELECT xmlelement(name "Properties", xmlagg(xmlelement(name "Property",
    xmlattributes(name AS name, value AS value, type AS type, category AS category)) ORDER BY position))::text
  FROM assay_properties WHERE assay_id = p_assay_id
$$ LANGUAGE sql STABLE;

-- ---------------------------------------------------------------------------------------------
-- Molecules, saved VQT query results and the RGView sessions: the list a user pages through
-- ---------------------------------------------------------------------------------------------
CREATE TABLE molecules (
  molecule_druid    text PRIMARY KEY,         -- i::medchem_small_molecule:N, r::lmr_protein_lot:N, ...
  molecule_name     text NOT NULL,
  molecule_category text NOT NULL
);
CREATE TABLE vqt_query_results (
  vqt_query_id   int NOT NULL,
  position       int NOT NULL,
  molecule_druid text NOT NULL REFERENCES molecules,
  PRIMARY KEY (vqt_query_id, position)
);
CREATE SEQUENCE vqt_query_run_id_seq;
CREATE TABLE sessions (
  session_id        serial PRIMARY KEY,
  request_user      text NOT NULL,
  view_id           int NOT NULL,
  molecule_category text NOT NULL,
  list_id           int NOT NULL,
  list_name         text NOT NULL,
  vqt_query_run_id  int NOT NULL,             -- the VQT run that the current list stands for
  current_index     int NOT NULL DEFAULT 1
);
CREATE TABLE session_molecules (
  session_id     int REFERENCES sessions ON DELETE CASCADE,
  position       int NOT NULL,
  molecule_druid text NOT NULL,
  PRIMARY KEY (session_id, position)
);

-- Makes the molecules (in order) the session's list, as a new VQT run, at position 1
CREATE FUNCTION set_session_list(p_session_id int, p_list_id int, p_list_name text, p_molecules text[]) RETURNS void AS $$
BEGIN
  IF coalesce(array_length(p_molecules, 1), 0) = 0 THEN
    RAISE EXCEPTION 'The list holds no molecules';
  END IF;
  DELETE FROM session_molecules WHERE session_id = p_session_id;
  INSERT INTO session_molecules SELECT p_session_id, m.position, m.druid FROM unnest(p_molecules) WITH ORDINALITY AS m(druid, position);
  UPDATE sessions SET list_id = p_list_id, list_name = p_list_name, current_index = 1, vqt_query_run_id = nextval('vqt_query_run_id_seq')
    WHERE session_id = p_session_id;
END;
$$ LANGUAGE plpgsql;

-- The session's current molecule: [[{molecule_druid, molecule_name, session_id, list_id, list_position, list_count}]]
CREATE FUNCTION data_molecule_response(p_session_id int) RETURNS text AS $$
  SELECT json_build_array(json_build_array(json_build_object('molecule_druid', sm.molecule_druid,
    'molecule_name', coalesce(m.molecule_name, sm.molecule_druid), 'session_id', s.session_id, 'list_id', s.list_id,
    'list_position', s.current_index, 'list_count', (SELECT count(*) FROM session_molecules WHERE session_id = s.session_id))))::text
  FROM sessions s JOIN session_molecules sm ON sm.session_id = s.session_id AND sm.position = s.current_index
    LEFT JOIN molecules m ON m.molecule_druid = sm.molecule_druid
  WHERE s.session_id = p_session_id
$$ LANGUAGE sql STABLE;

-- The list requests of DataMoleculeDao: START 0, FIRST 1, PREVIOUS 2, NEXT 3, LAST 4, INDEX 5 (request_index),
-- SEARCH 6 (request_term), CHANGE_LIST 8 (list_id or vqt_query_id), RESET 9
CREATE FUNCTION set_data_molecule(p_request int, p_request_user text, p_view_id int, p_session_id int, p_parameters text[],
    OUT encoded_response text) AS $$
DECLARE
  s sessions;
  list_count int;
  default_list molecule_lists;
  param_list_id int;
  param_query_id int;
BEGIN
  SELECT * INTO default_list FROM molecule_lists WHERE view_id = p_view_id AND is_default;
  IF p_request = 0 THEN
    IF default_list.list_id IS NULL THEN
      RAISE EXCEPTION 'View % has no default list', p_view_id;
    END IF;
    INSERT INTO sessions (request_user, view_id, molecule_category, list_id, list_name, vqt_query_run_id)
      SELECT p_request_user, v.view_id, v.molecule_category, default_list.list_id, default_list.list_name, 0 FROM views v
      WHERE v.view_id = p_view_id RETURNING * INTO s;
    p_request := 9;
  ELSE
    SELECT * INTO s FROM sessions WHERE session_id = p_session_id AND request_user = p_request_user;
  END IF;
  IF s.session_id IS NULL THEN
    RAISE EXCEPTION 'No session %', p_session_id;
  END IF;
  SELECT count(*) INTO list_count FROM session_molecules WHERE session_id = s.session_id;
  CASE p_request
    WHEN 1 THEN s.current_index := 1;
    WHEN 2 THEN s.current_index := greatest(s.current_index - 1, 1);
    WHEN 3 THEN s.current_index := least(s.current_index + 1, list_count);
    WHEN 4 THEN s.current_index := list_count;
    WHEN 5 THEN s.current_index := least(greatest((SELECT p[2]::int FROM parameter_pairs(p_parameters) p WHERE p[1] = 'request_index'), 1), list_count);
    WHEN 6 THEN
      PERFORM set_session_list(s.session_id, -1, 'Search', array(SELECT druid FROM (SELECT m.molecule_druid AS druid, min(p.ord) AS ord
        FROM parameter_pairs(p_parameters) WITH ORDINALITY AS p(pair, ord)
        JOIN molecules m ON m.molecule_category = s.molecule_category
          AND (lower(m.molecule_druid) = lower(trim(p.pair[2])) OR lower(m.molecule_name) = lower(trim(p.pair[2])))
        WHERE p.pair[1] = 'request_term' GROUP BY m.molecule_druid) matches ORDER BY ord));
    WHEN 8 THEN
      SELECT max(p[2]) FILTER (WHERE p[1] = 'list_id'), max(p[2]) FILTER (WHERE p[1] = 'vqt_query_id')
        INTO param_list_id, param_query_id FROM parameter_pairs(p_parameters) p;
      IF param_list_id IS NOT NULL THEN
        PERFORM set_session_list(s.session_id, l.list_id, l.list_name, array(SELECT molecule_druid FROM list_molecules lm
          WHERE lm.list_id = l.list_id ORDER BY position)) FROM molecule_lists l WHERE l.list_id = param_list_id AND l.view_id = s.view_id;
      ELSE
        PERFORM set_session_list(s.session_id, -1, 'VQT query ' || param_query_id, array(SELECT molecule_druid FROM vqt_query_results
          WHERE vqt_query_id = param_query_id ORDER BY position));
      END IF;
      IF NOT FOUND THEN
        RAISE EXCEPTION 'No list %', param_list_id;
      END IF;
    WHEN 9 THEN
      PERFORM set_session_list(s.session_id, default_list.list_id, default_list.list_name, array(SELECT molecule_druid
        FROM list_molecules WHERE list_id = default_list.list_id ORDER BY position));
    ELSE
      RAISE EXCEPTION 'Unknown request %', p_request;
  END CASE;
  IF p_request BETWEEN 1 AND 5 THEN
    UPDATE sessions SET current_index = s.current_index WHERE session_id = s.session_id;
  END IF;
  encoded_response := data_molecule_response(s.session_id);
END;
$$ LANGUAGE plpgsql;

-- The name/value pairs of a text[][] (ParameterArrayTypeHandler)
CREATE FUNCTION parameter_pairs(p_parameters text[]) RETURNS SETOF text[] AS $$
  SELECT ARRAY[p_parameters[i][1], p_parameters[i][2]] FROM generate_subscripts(p_parameters, 1) AS i
$$ LANGUAGE sql IMMUTABLE;

-- The session as SessionDataHandler reads it
CREATE FUNCTION get_session(p_session_id int) RETURNS text[] AS $$
  SELECT ARRAY[session_id::text, 'session_molecules', view_id::text, molecule_category, NULL, list_id::text,
    vqt_query_run_id::text, (SELECT count(*) FROM session_molecules m WHERE m.session_id = s.session_id)::text, list_name,
    current_index::text]
  FROM sessions s WHERE session_id = p_session_id
$$ LANGUAGE sql STABLE;

CREATE FUNCTION delete_session(p_session_id int) RETURNS void AS $$
  DELETE FROM sessions WHERE session_id = p_session_id
$$ LANGUAGE sql;

-- ---------------------------------------------------------------------------------------------
-- The molecule page: assay results, PK, properties and structures
-- ---------------------------------------------------------------------------------------------
CREATE TABLE assay_results (
  result_id      serial PRIMARY KEY,
  molecule_druid text NOT NULL,
  assay_id       int NOT NULL REFERENCES assays,
  result_type_id int NOT NULL REFERENCES result_types,
  value          numeric,                    -- a numeric result, or
  text_value     text,                       -- a text result (">10", "inactive")
  date_assayed   date
);
CREATE TABLE pk_data (
  molecule_druid text NOT NULL,
  study          text,
  species        text,
  route          text,
  dose           numeric,
  dose_units     text,
  parameter      text,
  value          numeric,
  units          text
);
CREATE TABLE molecule_properties (
  molecule_druid text NOT NULL,
  position       int NOT NULL,
  name           text NOT NULL,
  value          text,
  type           text,
  category       text,
  image_url      text
);
CREATE TABLE molecule_lots (               -- the lots of a large molecule, with their properties
  molecule_druid text NOT NULL,
  lot            int NOT NULL,
  position       int NOT NULL,
  name           text NOT NULL,
  value          text
);
CREATE TABLE structures (                  -- the stored structures of a compound, by root number
  root_number int NOT NULL,
  position    int NOT NULL,
  molfile     text NOT NULL,
  smiles      text,                        -- the structure search's index (the VQT stand-in matches SMILES text)
  PRIMARY KEY (root_number, position)
);

-- The page of a molecule: its list position and, for every category, assay and result type of the view
-- (a linked category's from its authoritative category) and each child assay of a panel that it has results for, their aggregates
CREATE FUNCTION get_page(p_view_id int, p_session_id int, p_molecule_druid text, OUT encoded_response text) AS $$
  SELECT json_build_array(json_build_array((data_molecule_response(p_session_id)::jsonb -> 0 -> 0) || jsonb_build_object(
    'list_name', (SELECT list_name FROM sessions WHERE session_id = p_session_id),
    'assay_values', (SELECT coalesce(jsonb_agg(v ORDER BY (v ->> 'category_display_order')::int, (v ->> 'display_order')::int), '[]') FROM (
      SELECT jsonb_build_object('assay_id', a.assay_id, 'parent_assay_id', a.parent_assay_id,
        'result_type_id', r.result_type_id, 'category_id', c.category_id, 'display_order', ca.display_order, 'name', a.assay_name,
        'type', r.result_name, 'category_name', c.category_name, 'category_display_order', c.display_order,
        'mean', coalesce(avg(ar.value), 0), 'median', coalesce(percentile_cont(0.5) WITHIN GROUP (ORDER BY ar.value), 0),
        'min', coalesce(min(ar.value), 0), 'max', coalesce(max(ar.value), 0), 'std', coalesce(stddev_samp(ar.value), 0),
        'n', count(ar.value), 't', count(ar.text_value) FILTER (WHERE ar.value IS NULL)) AS v
      FROM categories c
      CROSS JOIN LATERAL (SELECT a.assay_id, ca.result_type_id, min(ca.display_order) AS display_order
            FROM category_assays ca JOIN assays a ON ca.assay_id IN (a.assay_id, a.parent_assay_id)   -- a panel's child assays too
            WHERE ca.category_id = CASE WHEN c.linked_category_id > 0 THEN c.linked_category_id ELSE c.category_id END
            GROUP BY a.assay_id, ca.result_type_id) ca
      JOIN assays a ON a.assay_id = ca.assay_id
      JOIN result_types r ON r.result_type_id = ca.result_type_id
      JOIN assay_results ar ON ar.molecule_druid = p_molecule_druid AND ar.assay_id = a.assay_id AND ar.result_type_id = r.result_type_id
      WHERE c.view_id = p_view_id
      GROUP BY a.assay_id, r.result_type_id, c.category_id, ca.display_order) values))))::text
$$ LANGUAGE sql STABLE;

CREATE FUNCTION get_pk(p_molecule_druid text, OUT encoded_response text) AS $$
  SELECT json_build_array(coalesce(json_agg(json_build_object('study', study, 'species', species, 'route', route, 'dose', dose,
    'dose_units', dose_units, 'parameter', parameter, 'value', value, 'units', units) ORDER BY study, parameter), '[]'))::text
  FROM pk_data WHERE molecule_druid = p_molecule_druid
$$ LANGUAGE sql STABLE;

CREATE FUNCTION get_ind_values(p_molecule_druid text, p_assay_id int, p_result_type_id int, OUT encoded_response text) AS $$
  SELECT json_build_array(coalesce(json_agg(json_build_object('value', ar.value, 'text_value', ar.text_value,
    'date_assayed', ar.date_assayed, 'units', r.units) ORDER BY ar.date_assayed, ar.result_id), '[]'))::text
  FROM assay_results ar JOIN result_types r USING (result_type_id)
  WHERE ar.molecule_druid = p_molecule_druid AND ar.assay_id = p_assay_id AND ar.result_type_id = p_result_type_id
$$ LANGUAGE sql STABLE;

-- <Properties><Property name= value= type= category= imageURL=/>...<Lots><Property .../></Lots>...</Properties>
CREATE FUNCTION get_molecule(p_molecule_druid text, OUT property_document text) AS $$
  SELECT xmlelement(name "Properties",
    (SELECT xmlagg(xmlelement(name "Property", xmlattributes(name, value, type, category, image_url AS "imageURL")) ORDER BY position)
     FROM molecule_properties WHERE molecule_druid = p_molecule_druid),
    (SELECT xmlagg(xmlelement(name "Lots", lot_properties) ORDER BY lot) FROM (SELECT lot, xmlagg(xmlelement(name "Property",
       xmlattributes(name, value)) ORDER BY position) AS lot_properties FROM molecule_lots WHERE molecule_druid = p_molecule_druid
       GROUP BY lot) lots))::text
$$ LANGUAGE sql STABLE;

-- Stand-in for the chemistry cartridge's renderer: an SVG of the molfile's atom and bond blocks (V2000),
-- bonds as lines (a double or triple bond as parallel lines), atoms other than carbon as labels; base64
CREATE FUNCTION molfile_svg(p_molfile text, p_width int, p_height int) RETURNS text AS $$
DECLARE
  lines text[] := regexp_split_to_array(p_molfile, '\r?\n');
  atom_count int := substr(lines[4], 1, 3)::int;
  bond_count int := substr(lines[4], 4, 3)::int;
  xs numeric[] := '{}';
  ys numeric[] := '{}';
  symbols text[] := '{}';
  scale numeric;
  min_x numeric; min_y numeric; max_x numeric; max_y numeric;
  margin int := 10;
  svg text;
  i int; a1 int; a2 int; n int;
  x1 numeric; y1 numeric; x2 numeric; y2 numeric; dx numeric; dy numeric; len numeric;
BEGIN
  FOR i IN 1 .. atom_count LOOP
    xs := xs || substr(lines[4 + i], 1, 10)::numeric;
    ys := ys || substr(lines[4 + i], 11, 10)::numeric;
    symbols := symbols || trim(substr(lines[4 + i], 32, 3));
  END LOOP;
  SELECT min(x), max(x) INTO min_x, max_x FROM unnest(xs) x;
  SELECT min(y), max(y) INTO min_y, max_y FROM unnest(ys) y;
  scale := least((p_width - 2 * margin) / greatest(max_x - min_x, 1), (p_height - 2 * margin) / greatest(max_y - min_y, 1));
  svg := format('<svg xmlns="http://www.w3.org/2000/svg" width="%s" height="%s" viewBox="0 0 %s %s">', p_width, p_height, p_width, p_height);
  FOR i IN 1 .. bond_count LOOP
    a1 := substr(lines[4 + atom_count + i], 1, 3)::int;
    a2 := substr(lines[4 + atom_count + i], 4, 3)::int;
    n := substr(lines[4 + atom_count + i], 7, 3)::int;
    x1 := margin + (xs[a1] - min_x) * scale; y1 := p_height - margin - (ys[a1] - min_y) * scale;
    x2 := margin + (xs[a2] - min_x) * scale; y2 := p_height - margin - (ys[a2] - min_y) * scale;
    len := greatest(sqrt((x2 - x1) ^ 2 + (y2 - y1) ^ 2), 1);
    dx := 3 * (y1 - y2) / len; dy := 3 * (x2 - x1) / len;
    FOR k IN 0 .. least(n, 3) - 1 LOOP
      svg := svg || format('<line x1="%s" y1="%s" x2="%s" y2="%s" stroke="black"/>', round(x1 + k * dx, 1), round(y1 + k * dy, 1),
        round(x2 + k * dx, 1), round(y2 + k * dy, 1));
    END LOOP;
  END LOOP;
  FOR i IN 1 .. atom_count LOOP
    IF symbols[i] <> 'C' THEN
      svg := svg || format('<text x="%s" y="%s" text-anchor="middle" dominant-baseline="central" font-size="12">%s</text>',
        round(margin + (xs[i] - min_x) * scale, 1), round(p_height - margin - (ys[i] - min_y) * scale, 1), symbols[i]);
    END IF;
  END LOOP;
  RETURN replace(encode(convert_to(svg || '</svg>', 'UTF8'), 'base64'), E'\n', '');
END;
$$ LANGUAGE plpgsql IMMUTABLE;

-- The images of a compound's stored structures, tab-separated
CREATE FUNCTION get_compound_images(p_root_number int, p_width int, p_height int, OUT image text) AS $$
  SELECT string_agg(molfile_svg(molfile, p_width, p_height), E'\t' ORDER BY position) FROM structures WHERE root_number = p_root_number
$$ LANGUAGE sql STABLE;

CREATE FUNCTION get_molfile_image(p_molfile text, p_width int, p_height int, OUT image text) AS $$
  SELECT molfile_svg(p_molfile, p_width, p_height)
$$ LANGUAGE sql IMMUTABLE;

CREATE FUNCTION get_compound_molfiles(p_root_number int, OUT molfiles text) AS $$
  SELECT json_build_array(coalesce(json_agg(json_build_object('molfile', molfile) ORDER BY position), '[]'))::text
  FROM structures WHERE root_number = p_root_number
$$ LANGUAGE sql STABLE;

-- ---------------------------------------------------------------------------------------------
-- Filters: the filterables catalog (VQT query items), saved filter sets and the VQT engine stand-in
-- ---------------------------------------------------------------------------------------------
CREATE TABLE filterables (
  aqi_id               int PRIMARY KEY,
  molecule_category    text,
  query_item_type_code text,
  name                 text NOT NULL,        -- a property filterable's name is the property's name
  data_type            text NOT NULL,        -- float, int, date, structure, assay, assaydate, query_run_id
  group_name           text,
  units                text,
  sort_by_aqi_id       int                   -- the retrievable that sorts by this filterable
);
CREATE TABLE filterable_parameters (
  aqi_id         int REFERENCES filterables,
  parameter_name text NOT NULL,
  parameter_key  text NOT NULL
);
CREATE TABLE filter_sets (
  filter_set_id serial PRIMARY KEY,
  view_id       int NOT NULL,
  name          text NOT NULL,
  created       timestamp NOT NULL DEFAULT now(),
  created_by    text NOT NULL,
  filters       text NOT NULL                -- JSON array of filters
);

-- Whether a text value meets a VQT operator ('=', '>', '<', between, the relative date ones) and its values;
-- numbers compare as numbers, other values as dates ('dd Mon yyyy' in queries)
CREATE FUNCTION vqt_compare(p_value text, p_operator text, p_values text[]) RETURNS boolean AS $$
DECLARE
  numeric_value boolean := p_value ~ '^\s*-?[0-9]*\.?[0-9]+([eE][-+]?[0-9]+)?\s*$';
  d date;
BEGIN
  IF p_value IS NULL THEN
    RETURN false;
  ELSIF numeric_value THEN
    RETURN CASE p_operator WHEN '=' THEN p_value::numeric = p_values[1]::numeric WHEN '>' THEN p_value::numeric > p_values[1]::numeric
      WHEN '<' THEN p_value::numeric < p_values[1]::numeric
      WHEN 'between' THEN p_value::numeric BETWEEN p_values[1]::numeric AND p_values[2]::numeric ELSE false END;
  END IF;
  BEGIN
    d := p_value::date;
  EXCEPTION WHEN invalid_datetime_format OR datetime_field_overflow THEN
    RETURN false;                              -- neither a number nor a date: does not meet the comparison
  END;
  RETURN CASE p_operator
    WHEN '=' THEN d = to_date(p_values[1], 'DD Mon YYYY') WHEN '>' THEN d > to_date(p_values[1], 'DD Mon YYYY')
    WHEN '<' THEN d < to_date(p_values[1], 'DD Mon YYYY')
    WHEN 'between' THEN d BETWEEN to_date(p_values[1], 'DD Mon YYYY') AND to_date(p_values[2], 'DD Mon YYYY')
    WHEN 'thisWeek' THEN d >= date_trunc('week', current_date)::date WHEN 'lastWeek' THEN d >= date_trunc('week', current_date)::date - 7 AND d < date_trunc('week', current_date)::date
    WHEN 'thisMonth' THEN d >= date_trunc('month', current_date)::date
    WHEN 'lastMonth' THEN d >= date_trunc('month', current_date)::date - interval '1 month' AND d < date_trunc('month', current_date)::date
    WHEN 'thisYear' THEN d >= date_trunc('year', current_date)::date
    WHEN 'lastYear' THEN d >= date_trunc('year', current_date)::date - interval '1 year' AND d < date_trunc('year', current_date)::date
    WHEN 'last7Days' THEN d > current_date - 7 WHEN 'last30Days' THEN d > current_date - 30 ELSE false END;
END;
$$ LANGUAGE plpgsql STABLE;

-- The parameters of a VQT queryable or retrievable: (name, operator, values)
CREATE FUNCTION vqt_parameters(p_item xml) RETURNS TABLE (name text, operator text, vals text[]) AS $$
  SELECT x.name, x.operator, (SELECT array_agg(v.value ORDER BY v.ord) FROM xmltable(
      XMLNAMESPACES('http://Pelbetor.Research.RG.VennQuerySchemas' AS v), '/v:parameter/v:value' PASSING x.parameter
      COLUMNS ord FOR ORDINALITY, value text PATH '.') v)
  FROM xmltable(XMLNAMESPACES('http://Pelbetor.Research.RG.VennQuerySchemas' AS v), '/*/v:parameters/v:parameter' PASSING p_item
    COLUMNS name text PATH 'v:name', operator text PATH 'v:operator', parameter xml PATH '.') x
$$ LANGUAGE sql IMMUTABLE;

-- Whether a molecule meets a queryable: the parent query run, an assay value or date, a structure, or a property
CREATE FUNCTION vqt_meets(p_druid text, p_queryable xml) RETURNS boolean AS $$
DECLARE
  ns text[] := ARRAY[ARRAY['v', 'http://Pelbetor.Research.RG.VennQuerySchemas']];
  params jsonb := (SELECT jsonb_object_agg(name, jsonb_build_object('operator', operator, 'values', to_jsonb(vals))) FROM vqt_parameters(p_queryable));
  p jsonb;
  vals text[];
  v_root_number int := substring(p_druid FROM ':([0-9]+)$')::int;
BEGIN
  IF params ? 'query_run_id' THEN
    RETURN true;
  ELSIF params ? 'assay_code' THEN
    p := coalesce(params -> 'date_assayed', params -> 'value');
    vals := array(SELECT jsonb_array_elements_text(coalesce(p -> 'values', '[]')));
    RETURN EXISTS (SELECT FROM assay_results ar JOIN result_types r USING (result_type_id)
      WHERE ar.molecule_druid = p_druid AND 'AA' || ar.assay_id = params -> 'assay_code' -> 'values' ->> 0
        AND r.result_name = params -> 'result_type' -> 'values' ->> 0
        AND CASE WHEN params ? 'date_assayed' THEN vqt_compare(ar.date_assayed::text, p ->> 'operator', vals)
                 WHEN p ->> 'operator' = 'exists' THEN ar.value IS NOT NULL OR params -> 'include_nonnumerics' -> 'values' ->> 0 = '1'
                 ELSE vqt_compare(ar.value::text, p ->> 'operator', vals) END)
      AND (params -> 'match_type' -> 'values' ->> 0 IS DISTINCT FROM 'all' OR params ? 'date_assayed' OR NOT EXISTS (
        SELECT FROM assay_results ar JOIN result_types r USING (result_type_id)
        WHERE ar.molecule_druid = p_druid AND 'AA' || ar.assay_id = params -> 'assay_code' -> 'values' ->> 0
          AND r.result_name = params -> 'result_type' -> 'values' ->> 0 AND ar.value IS NOT NULL
          AND NOT vqt_compare(ar.value::text, p ->> 'operator', vals)));
  ELSIF params ? 'molfile' THEN
    RETURN EXISTS (SELECT FROM structures WHERE root_number = v_root_number AND p_druid LIKE 'i::medchem_small_molecule:%'
      AND CASE WHEN params -> 'molfile' ->> 'operator' = '=' THEN smiles = params -> 'smiles' -> 'values' ->> 0
               ELSE position(params -> 'smiles' -> 'values' ->> 0 IN smiles) > 0 END);
  END IF;
  SELECT value INTO p FROM jsonb_each(params) LIMIT 1;
  RETURN EXISTS (SELECT FROM molecule_properties WHERE molecule_druid = p_druid
    AND name = (xpath('/*/@name', p_queryable))[1]::text
    AND vqt_compare(value, p ->> 'operator', array(SELECT jsonb_array_elements_text(coalesce(p -> 'values', '[]')))));
END;
$$ LANGUAGE plpgsql STABLE;

-- The value a retrievable sorts a molecule by: the mean of an assay's numeric results, the last date assayed, or a property
CREATE FUNCTION vqt_sort_value(p_druid text, p_retrievable xml) RETURNS numeric AS $$
  SELECT CASE WHEN params ? 'date_assayed' THEN (SELECT extract(epoch FROM max(ar.date_assayed)) FROM assay_results ar
                JOIN result_types r USING (result_type_id) WHERE ar.molecule_druid = p_druid
                AND 'AA' || ar.assay_id = params ->> 'assay_code' AND r.result_name = params ->> 'result_type')
              WHEN params ? 'assay_code' THEN (SELECT avg(ar.value) FROM assay_results ar JOIN result_types r USING (result_type_id)
                WHERE ar.molecule_druid = p_druid AND 'AA' || ar.assay_id = params ->> 'assay_code' AND r.result_name = params ->> 'result_type')
              ELSE (SELECT CASE WHEN value ~ '^\s*-?[0-9]*\.?[0-9]+\s*$' THEN value::numeric END FROM molecule_properties
                WHERE molecule_druid = p_druid AND name = (xpath('/*/@name', p_retrievable))[1]::text) END
  FROM (SELECT coalesce(jsonb_object_agg(name, vals[1]), '{}') AS params FROM vqt_parameters(p_retrievable)) p
$$ LANGUAGE sql STABLE;

-- Stand-in for the VQT engine: keeps the molecules of the session's list that meet every queryable of the query,
-- ordered by its retrievables marked SORT:ASC|DESC, and makes them the session's list
CREATE FUNCTION filter_view(p_session_id int, p_request_user text, p_query text, OUT encoded_response text) AS $$
DECLARE
  ns text[] := ARRAY[ARRAY['v', 'http://Pelbetor.Research.RG.VennQuerySchemas']];
  doc xml := p_query::xml;
  s sessions;
  kept text[];
  q xml;
BEGIN
  SELECT * INTO s FROM sessions WHERE session_id = p_session_id AND request_user = p_request_user;
  IF NOT FOUND THEN
    RAISE EXCEPTION 'No session %', p_session_id;
  END IF;
  kept := array(SELECT molecule_druid FROM session_molecules WHERE session_id = s.session_id ORDER BY position);
  FOREACH q IN ARRAY xpath('//v:queryable', doc, ns) LOOP
    kept := array(SELECT m FROM unnest(kept) WITH ORDINALITY u(m, ord) WHERE vqt_meets(m, q) ORDER BY ord);
  END LOOP;
  FOREACH q IN ARRAY xpath('//v:retrievable[starts-with(v:description, "SORT:")]', doc, ns) LOOP
    kept := array(SELECT m FROM unnest(kept) WITH ORDINALITY u(m, ord) ORDER BY
      CASE WHEN (xpath('/*/v:description/text()', q, ns))[1]::text = 'SORT:DESC' THEN -vqt_sort_value(m, q) ELSE vqt_sort_value(m, q) END NULLS LAST, ord);
  END LOOP;
  PERFORM set_session_list(s.session_id, s.list_id, s.list_name, kept);
  encoded_response := data_molecule_response(s.session_id);
END;
$$ LANGUAGE plpgsql;

-- ---------------------------------------------------------------------------------------------
-- Dose-response experiments (the rg_ws data source) and VQT folders
-- ---------------------------------------------------------------------------------------------
CREATE TABLE chart_experiments (
  experiment_id    serial PRIMARY KEY,
  molecule_druid   text NOT NULL,
  assay_id         int NOT NULL REFERENCES assays,
  result_type_id   int NOT NULL REFERENCES result_types,
  experiment_date  date,
  experiment_index int,
  notebook         text,
  preferred_name   text,
  result_key       text,
  scientist_name   text,
  text_value       text,
  value            numeric,
  curve_exists     boolean NOT NULL DEFAULT false
);
CREATE TABLE chart_data_points (
  experiment_id int REFERENCES chart_experiments ON DELETE CASCADE,
  x             numeric NOT NULL,             -- concentration
  y             numeric NOT NULL,             -- activity
  weight        numeric NOT NULL DEFAULT 1
);
CREATE TABLE chart_fit_parameters (
  experiment_id int REFERENCES chart_experiments ON DELETE CASCADE,
  name          text NOT NULL,                -- IC50MAXVALUE, IC50MINVALUE, IC50IP, IC50SLOPE (EC50... for EC50)
  value         numeric
);

CREATE FUNCTION get_chart_experiments(p_molecule_druid text, p_assay_id int, p_result_type_id int, OUT encoded_response text) AS $$
  SELECT json_build_array(coalesce(json_agg(json_build_object('experimentDate', to_char(e.experiment_date, 'YYYY-MM-DD'),
    'experimentIndex', e.experiment_index, 'notebook', e.notebook, 'preferredName', e.preferred_name, 'resultKey', e.result_key,
    'scientistName', e.scientist_name, 'textValue', e.text_value, 'value', e.value, 'resultType', r.result_name,
    'curveExists', CASE WHEN e.curve_exists THEN 'yes' ELSE 'no' END,
    'data_points', (SELECT coalesce(json_agg(json_build_object('x', x, 'y', y, 'weight', weight) ORDER BY x), '[]')
                    FROM chart_data_points WHERE experiment_id = e.experiment_id),
    'fit_parameters', (SELECT coalesce(json_agg(json_build_object('name', name, 'value', value) ORDER BY name), '[]')
                       FROM chart_fit_parameters WHERE experiment_id = e.experiment_id)) ORDER BY e.experiment_index), '[]'))::text
  FROM chart_experiments e JOIN result_types r USING (result_type_id)
  WHERE e.molecule_druid = p_molecule_druid AND e.assay_id = p_assay_id AND e.result_type_id = p_result_type_id
$$ LANGUAGE sql STABLE;

CREATE TABLE vqt_folder_items (
  item_id           serial PRIMARY KEY,
  query_id          int,                      -- null for a folder
  text              text NOT NULL,
  description       text,
  leaf              boolean NOT NULL,
  item_type         text NOT NULL,            -- FOLDER or QUERY
  entity_type_code  text,                     -- COMPOUND, PROTEIN_LOT, LM_ENTITY; null for a folder
  shared            boolean NOT NULL DEFAULT false,
  owner             text NOT NULL,
  created           timestamp NOT NULL DEFAULT now(),
  parent_item_id    int REFERENCES vqt_folder_items,
  num_queryables    int NOT NULL DEFAULT 0,
  num_retrievables  int NOT NULL DEFAULT 0
);
CREATE TABLE vqt_history (                  -- the queries a user ran
  history_id        serial PRIMARY KEY,
  query_id          int NOT NULL,
  text              text NOT NULL,
  description       text,
  entity_type_code  text NOT NULL,
  owner             text NOT NULL,
  created           timestamp NOT NULL DEFAULT now(),
  num_queryables    int NOT NULL DEFAULT 0,
  num_retrievables  int NOT NULL DEFAULT 0
);

-- ---------------------------------------------------------------------------------------------
DO $$
DECLARE f regprocedure;
BEGIN
  FOR f IN SELECT p.oid FROM pg_proc p WHERE p.pronamespace = 'rgview'::regnamespace LOOP
    EXECUTE format('ALTER FUNCTION %s SET search_path = rgview', f);
  END LOOP;
END $$;
